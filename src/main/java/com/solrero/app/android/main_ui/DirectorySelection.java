/*
 * Decides which legislator directories the app offers and routes to DirectoryActivity with the
 * matching type and screen name. onCreate builds the options array from the app info flags. With
 * two options it lists fixed directory names and a tap goes through openDirectory; with one it
 * opens that directory at once and finishes itself. Any exception while building shows a "No
 * Content Found" dialog whose negative button closes the screen. onStart and onStop report the
 * screen to Google Analytics.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.TalkingPointsAdapter2;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.IssueItem;

import java.util.ArrayList;

public class DirectorySelection extends Activity implements ActionListener{

    private ListView listView;
    private String screenName;
    /**
     * Keys of the available directories, with the state key first when present; openDirectory
     * reads it to pick the congressional key.
     */
    private  String[] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_points_list);
        ArrayList<IssueItem> issueItems = new ArrayList<IssueItem>();
        DialogHelper dialogHelper = new DialogHelper(this,this);

        // This lookup sits outside the try below, so its failures are not turned into the dialog.
        screenName = getIntent().getExtras().getString("screen_name");
        setupBackButton();
        listView = (ListView)findViewById(R.id.listview);
        setupHeader();
        try {
            // Row labels for the two-option list; their order, not the order of options, decides
            // what each row opens.
            final String[] directoryNames = {"Congressional Directory","State Legislative Directory" };
            ArrayList<String> list = new ArrayList<String>();
            if (MenuScreen.appInfo.getStateDirectoryFlag() != null && MenuScreen.appInfo.getStateDirectoryFlag().equals("1"))
                list.add("state_legislative_directory");
            // The congressional key depends on the congressional type: "2" gives the pro key and
            // any other value the basic one; a null type throws and lands in the dialog catch.
            if (AppInfoTask.hasDirectory) {
                if (MenuScreen.appInfo.getCongressionalType().equals("2"))
                    list.add("congressional_directory_pro");
                else
                    list.add("congressional_directory_basic");
            }

            options = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
                options[i] = list.get(i);
            // At most two keys can be added, so more than one means both directories are listed;
            // with none, neither branch runs and no adapter is bound.
            if (options.length > 1) {

                for (String directoryName : directoryNames) {
                    IssueItem item = new IssueItem();
                    item.setTitle(directoryName);
                    issueItems.add(item);
                }

                TalkingPointsAdapter2 talkingPointsAdapter = new TalkingPointsAdapter2(issueItems, this);
                listView.setAdapter(talkingPointsAdapter);
                listView.setVisibility(View.VISIBLE);
            }else if(options.length == 1){
                // A single option skips the list, and finish removes this screen so back returns
                // past it; "ongressional" matches either congressional key, e.g. screenName "Home"
                // with only the pro key sends "Home : congressional_directory_pro".
                if(options[0].contains("ongressional")) {
                    Log.d("Selected in Directories", "Congressional");
                    Bundle bundle = new Bundle();
                    bundle.putString("type", options[0]);
                    bundle.putString("screen_name", screenName + " : " + options[0]);
                    Intent intent = new Intent(this, DirectoryActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else if(options[0].contains("egislative")){
                    Bundle bundle = new Bundle();
                    // The state path passes a fixed type string and adds FROM_CHECK, whose value
                    // is the state-directory text that DirectoryActivity then shows.
                    bundle.putString("type", "hegfj");
                    bundle.putString("screen_name", screenName + " : " + options[0]);
                    Intent intent = new Intent(this, DirectoryActivity.class );
                    intent.putExtras(bundle);
                    intent.putExtra("FROM_CHECK", getString(R.string.stateDirectory));
                    startActivity(intent);
                    finish();
                }
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position 0 is the list header
                    openDirectory(directoryNames[position-1]);
                }
            });
        }catch (Exception e){
            // The negative button of this dialog finishes the activity through onDialogNegative.
            dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "No Content Found", true);
        }
    }

    /**
     * With both options present and the state key first, a congressional tap takes options[1];
     * e.g. flag "1", hasDirectory and type "2" give {"state_legislative_directory",
     * "congressional_directory_pro"}, so the pro key is sent. Unlike the single-option path, this
     * activity stays open.
     */
    private void openDirectory(String name){
        if (name.contains("Congressional Directory")) {
            Bundle bundle = new Bundle();
            Log.d("Selected in Directories", "Congressional");
            Intent intent = new Intent(this, DirectoryActivity.class);
            if(options[0].contains("ongressional"))
                bundle.putString("type", options[0]);
            else
                bundle.putString("type", options[1]);

            bundle.putString("screen_name", screenName + " : " + name);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (name.contains("State Legislative Directory")) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "lege");
            bundle.putString("screen_name",  screenName + " : " + name);
            Intent intent = new Intent(this, DirectoryActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("FROM_CHECK", getString(R.string.stateDirectory));
            startActivity(intent);
        }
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

    @Override
    public void onDialogPositive() {

    }

    @Override
    public void onDialogNegative() {

        finish();

    }

    @Override
    public void onDialogDismiss() {

    }

    private  void  setupHeader(){
        listView = (ListView)findViewById(R.id.listview);
        View headerView = getLayoutInflater().inflate(R.layout.list_header,listView,false);
        TextView titleTextView = (TextView)headerView.findViewById(R.id.text_headertitle);
        titleTextView.setText(getString(R.string.title_activity_directories));
        // The font is loaded from assets again on each call.
        Typeface robotoTypeFace = Typeface.createFromAsset(getAssets(), "Roboto_Regular.ttf");
        titleTextView.setTypeface(robotoTypeFace);
        listView.addHeaderView(headerView, null, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // "&tid" replaces the tracking id only when SplashScreen has loaded one; "&cd" records
        // screenName for the app view sent below.
        Tracker easyTracker = EasyTracker.getInstance(this); // Get a reference to a tracker.
        if (easyTracker != null) {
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
