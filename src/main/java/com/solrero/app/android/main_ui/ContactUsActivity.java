/*
 * Shows a list of email contacts parsed from a JSON string in the launching intent, and opens an
 * email composer for the tapped one. onCreate builds the header and hides the list. loadContacts
 * then fills the shared contactEntries list, binds an adapter over it and reveals the list. The
 * click handler reads that same list, so rows line up with entries once the header row is skipped.
 * A result that is empty or not an array shows the response's message in a dialog, a parse failure
 * switches to the no-content view, and onStart and onStop report the screen to Google Analytics.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.TalkingPointsAdapter;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.ContactEntry;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsActivity extends Activity implements  ResponseCallback, ActionListener {

    private ListView listView;
    /**
     * Filled only by loadContacts and indexed by the item click handler; the adapter wraps this
     * same list, so a row position minus one for the header is its index.
     */
    private ArrayList<ContactEntry> contactEntries;
    private TextView noContentView;

    private DialogHelper dialogHelper;
    private Bundle extras;
    /**
     * Serves both as the header title and as the analytics screen name sent in onStart.
     */
    private String screenName = "Contact Us";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_talking_points_list);

        dialogHelper = new DialogHelper(this,this);

        extras = getIntent().getExtras();

        noContentView = (TextView)findViewById(R.id.no_content);
        setupBackButton();
        // setupHeader is what assigns listView, so it must run before the setVisibility call below
        // or that call hits a null field.
        setupHeader();
        // The list stays hidden until loadContacts binds an adapter, so a screen with no parsed
        // entries never shows a bare header.
        listView.setVisibility(View.INVISIBLE);

        try {
            contactEntries = new ArrayList<ContactEntry>();
            try {
                // The extra under "URL" is handed to loadContacts as JSON text to parse, not as an
                // address to fetch; if the intent has no extras the lookup throws, the catch only
                // prints it, and the list stays invisible.
                loadContacts(extras.getString("URL"));
            } catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                // position 0 is the list header
                ContactEntry contactEntry = contactEntries.get(position -1);
                // Each field is attached only when non-null; an empty string still passes these
                // checks and is sent as it is.
                if (contactEntry.getCc() != null) {
                    email.putExtra(Intent.EXTRA_CC, new String[]{contactEntry.getCc()});
                }
                if (contactEntry.getBcc() != null) {
                    email.putExtra(Intent.EXTRA_BCC, new String[]{contactEntry.getBcc()});
                }
                if (contactEntry.getTo() != null) {
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEntry.getTo()});
                }
                if (contactEntry.getSubject() != null) {
                    email.putExtra(Intent.EXTRA_SUBJECT, contactEntry.getSubject());
                }
                if (contactEntry.getMessage() != null) {
                    email.putExtra(Intent.EXTRA_TEXT, contactEntry.getMessage());
                }
                startActivity(Intent.createChooser(email, "Send email..."));
            }
        });
    }

    /**
     * Expects a JSON object whose "result" is an array of objects, each with string keys title,
     * bcc_mail, cc_mail, message, subject and to_email; every value is trimmed before it is
     * stored.
     */
    private void loadContacts(String content) {

        try {
            JSONObject jObject = new JSONObject(content);
            // A missing "result" key makes get throw, landing in the outer catch and the
            // no-content view; a present but non-array value takes the message branch instead.
            if(jObject.get("result") instanceof  JSONArray) {
                JSONArray jArray = jObject.getJSONArray("result");

                    if (jArray.length() > 0) {
                        // A missing key in any element throws out of the loop, so entries added
                        // before it remain in contactEntries, but no adapter is set and the
                        // no-content view is shown.
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json = jArray.getJSONObject(i);
                            ContactEntry contactEntry = new ContactEntry();
                            contactEntry.setTitle(json.getString("title").trim());
                            contactEntry.setBcc(json.getString("bcc_mail").trim());
                            contactEntry.setCc(json.getString("cc_mail").trim());
                            contactEntry.setMessage(json.getString("message").trim());
                            contactEntry.setSubject(json.getString("subject").trim());
                            contactEntry.setTo(json.getString("to_email").trim());
                            contactEntries.add(contactEntry);
                        }
                        TalkingPointsAdapter talkingPointsAdapter = new TalkingPointsAdapter(contactEntries, this);
                        listView.setAdapter(talkingPointsAdapter);
                        listView.setVisibility(View.VISIBLE);
                }else {
                    // An empty array is handled like a non-array result: the response's "message"
                    // is shown under the app alert title, and if that key is absent the exception
                    // is swallowed, leaving the list hidden with no no-content view.
                    try {
                        String infoMsg = jObject.getString("message");
                        dialogHelper.show(R.drawable.ic_launcher, infoMsg, MenuScreen.appInfo.getAppAlertTitle(), true);
                    }catch (Exception e){

                    }
                }
            }else {
                try {
                    String infoMsg = jObject.getString("message");
                    dialogHelper.show(R.drawable.ic_launcher, infoMsg, MenuScreen.appInfo.getAppAlertTitle(), true);
                }catch (Exception e){

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoContent();
        }
    }

    private  void  setupHeader(){
        listView = (ListView)findViewById(R.id.listview);
        View headerView = getLayoutInflater().inflate(R.layout.list_header,listView,false);
        TextView titleTextView = (TextView)headerView.findViewById(R.id.text_headertitle);
        titleTextView.setTypeface(FontUtils.getRegularFont(getApplicationContext()));
        titleTextView.setText(screenName);
        // Passing false makes the header unselectable, so taps on it never reach the item click
        // handler, though it still occupies adapter position 0.
        listView.addHeaderView(headerView, null, false);
    }

    public void onBack(View v){
        finish();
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
    public void onResponse(String data) {

    }




    /**
     * GONE, unlike the INVISIBLE set in onCreate, takes the list out of layout as well as hiding
     * it.
     */
    private void showNoContent()
    {
        noContentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * The dialog callbacks do nothing, so closing the info dialog leaves this screen open with the
     * list still hidden.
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
            // "&tid" replaces the tracking id only when SplashScreen has loaded one, and "&cd"
            // below names the screen for the app view that follows.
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
