/*
 * Offers three ways to reach a legislator directory: the device location, an address form, or a
 * state list, each started from selectedOption with extras built from the type and screen name
 * this activity was launched with. A "FROM_CHECK" extra switches the screen to state-district
 * wording and makes each option send the state-legislative variants of its extras and targets. The
 * location option first passes a runtime permission check. When a request is needed, the clicked
 * view is kept in a field and onRequestPermissionsResult replays its click once access is granted.
 * onStart and onStop report the screen to Google Analytics.
 */
package com.solrero.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.LocationHelper;

public class DirectoryActivity extends Activity  implements ActionListener{

    private DialogHelper dialogHelper;
    /**
     * Both come from the launching intent's extras and stay null when it has none; screenName also
     * serves as the analytics screen name and as the prefix of the screen names passed on.
     */
    private String directoryType, screenName;
    /**
     * Replaced with a fresh bundle by each state-list selection before it is used.
     */
    private Bundle bundle;
    /**
     * The last option-1 view clicked, kept so that a permission grant can replay that click.
     */
    private  View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_menu_screen);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            directoryType = extras.getString("type");
            screenName = extras.getString("screen_name");
            Log.d("Directory type is", directoryType);
        }


        Button locationButton = (Button)findViewById(R.id.option1);
        locationButton.setTypeface(FontUtils.getRegularFont(getApplicationContext()));
        Button zipcodeButton = (Button)findViewById(R.id.option2);
        zipcodeButton.setTypeface(FontUtils.getRegularFont(getApplicationContext()));
        Button stateButton = (Button)findViewById(R.id.option3);
        stateButton.setTypeface(FontUtils.getRegularFont(getApplicationContext()));

        TextView description = (TextView)findViewById(R.id.note);
        description.setTypeface(FontUtils.getLight(getApplicationContext()));

        TextView fDescription = (TextView)findViewById(R.id.menu_description);
        fDescription.setTypeface(FontUtils.getRegularFont(getApplicationContext()));

        // With "FROM_CHECK" present, its value becomes the menu description text and the note
        // switches to the find-districts string.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_CHECK")) {
            description.setText(getString(R.string.find_your_districts));
            fDescription.setText(getIntent().getExtras().getString("FROM_CHECK"));
        }

        /** Object of the DialogHelpter class to help in showing
         * dialogs on events
         */
        dialogHelper = new DialogHelper(this,this);
        bundle = new Bundle();
        setupBackButton();


    }

    private void setupBackButton(){

        ImageView backButton = (ImageView)findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    public void onBack(View v){
        finish();
    }

    /**
     * Returns true when location can be used now. On API 23 and above without fine location it
     * starts a request with code 200 and returns false, and the answer arrives later in
     * onRequestPermissionsResult; below API 23 permissions are granted at install time, so it
     * returns true.
     */
    private boolean checkLocationPermission(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                return  false;
            } else {
                return true;
            }
        }else return  true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The replay below tests the live permission state of the first requested permission
        // rather than grantResults, and only for request code 200 from checkLocationPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeat the pending location option once the permission is granted
        if(requestCode == 200 && permissions.length > 0 && android.support.v4.app.ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if(view != null)
                view.performClick();
        }
    }

    /**
     * Dispatches on the clicked view's id; any id other than the three options does nothing.
     */
    public void selectedOption(View view) {

        switch (view.getId()){
            case R.id.option1:
                // Stored before the permission check so that a click which triggered a request can
                // be replayed after the grant.
                this.view = view;
                if(checkLocationPermission()) {
                    // hasGpsFeature only tells whether the device has GPS hardware, not whether
                    // GPS is switched on or has a fix.
                    if (hasGpsFeature()) {

                        Log.d("Option1 check GPS", "Congressional111");
                        LocationHelper locationHelper = new LocationHelper(DirectoryActivity.this);

                        System.out.println("IFIFIF" + locationHelper.getLatitude() + locationHelper.getLongitude());
                        if (locationHelper.hasLocation()) {
                            double latitude = locationHelper.getLatitude();
                            double longitude = locationHelper.getLongitude();
                            System.out.println("ELELEL" + locationHelper.getLatitude() + locationHelper.getLongitude());
                            // Narrowing to float keeps about seven significant digits, so a
                            // latitude like 40.712776 keeps only about its first five decimal
                            // places.
                            float latlang[] = {(float) latitude, (float) longitude};
                            Bundle bundle = new Bundle();
                            bundle.putString("dir_type", directoryType);
                            // Records the coordinates in the screen name, e.g. "Directory : Use My
                            // Location : 40.5,-74.25" when screenName is "Directory".
                            bundle.putString("screen_name", screenName + " : Use My Location : " + latitude + "," + longitude);
                            bundle.putFloatArray("data", latlang);
                            bundle.putInt("type", 2);
                            bundle.putString("status", "yes");
                            Intent newIntent;
                            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_CHECK")){
                                newIntent = new Intent(this, OpenStateLegislatorList.class);
                            }else {
                                newIntent = new Intent(this, LegislatorList.class);
                            }
                            newIntent.putExtra("type", 2);
                            newIntent.putExtra("set", true);
                            newIntent.putExtra("latlang", latlang);
                            // putExtras merges the bundle's keys into the same extras as those set
                            // directly above; "type" is 2 in both, so the merge changes no value.
                            newIntent.putExtras(bundle);
                            System.err.println(latlang[0] + latlang[1]);

                            startActivity(newIntent);
                        } else {
                            // Without a location yet, updates are stopped and no screen opens.
                            locationHelper.stopUpdates();
                        }
                    } else {
                        dialogHelper.show(R.drawable.ic_launcher, MenuScreen.appInfo.getAppAlertTitle(), getString(R.string.gpsNotavaiable), true);
                    }
                }
                break;

            case R.id.option2:
                // The address-form option is gated on the same GPS hardware check as the location
                // option.
                if (hasGpsFeature()) {
                    // In the state-district flow the form also gets "leg_address" true and status
                    // "no", while option 1 sends "yes".
                    if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_CHECK")){
                        Bundle b =new Bundle();
                        b.putString("screen_name", screenName);
                        b.putString("status", "no");
                        b.putString("dir_type", directoryType);
                        Intent i = new Intent(this, AddressFormScreen.class);
                        i.putExtra("leg_address", true);
                        i.putExtras(b);
                        startActivity(i);
                    }else {
                        Bundle b = new Bundle();
                        b.putString("screen_name", screenName);
                        b.putString("dir_type", directoryType);
                        Intent i = new Intent(this, AddressFormScreen.class);
                        i.putExtras(b);
                        startActivity(i);
                    }
                } else {
                    dialogHelper.show(R.drawable.ic_launcher,
                            MenuScreen.appInfo.getAppAlertTitle(), getString(R.string.gpsNotavaiable), true);
                }
                break;

            case R.id.option3:
                // The state-district flow sends a fixed type string and "leg_dir" true instead of
                // the launching directoryType.
                if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("FROM_CHECK")) {
                    bundle = new Bundle();
                    bundle.putString("type", "rgsjkgfiu");
                    bundle.putString("screen_name", screenName);
                    Intent i = new Intent(this, StateList.class);
                    i.putExtra("leg_dir", true);
                    i.putExtras(bundle);
                    startActivity(i);
                }else {
                    bundle = new Bundle();
                    bundle.putString("type", directoryType);
                    bundle.putString("screen_name", screenName);
                    Intent i = new Intent(this, StateList.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Also returns false when the package manager call throws, so an error reads as no GPS.
     */
    private boolean hasGpsFeature(){
        boolean gps = false;
        try
        {
            PackageManager manager = this.getPackageManager();
            // Check if the GPS_PROVIDER feature is available.
            gps = manager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return gps;
    }

    /**
     * Runs only when the manifest declares that the activity handles configuration changes itself;
     * otherwise the activity is recreated instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TextView textView = (TextView)findViewById(R.id.note);
            textView.setPadding(42, 25, 115, 20);
        }
    }

    /**
     * The dialog callbacks do nothing, so the GPS dialog only informs the user.
     */
    @Override
    public void onDialogPositive() {

    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker easyTracker = EasyTracker.getInstance(this); // Get a reference to a tracker.
        if (easyTracker != null) {
            // "&tid" replaces the tracking id only when SplashScreen has loaded one; "&cd" then
            // names the screen after screenName for the app view sent below.
            if(SplashScreen.tracker != null && SplashScreen.tracker.getGoogleAnalyticsId()!= null){
                Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
                easyTracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
            }


            Log.d("Screen name Id", screenName);
            easyTracker.set("&cd", screenName);

            // Send a screen view.
            easyTracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


}
