/*
 * Shows a list of items parsed from the JSON text passed in the launching intent's "URL" extra,
 * and opens the chosen item in another screen. onCreate reads the extras, builds the header from
 * icon_name, then loadTalkingPoints fills entries and attaches the adapter. The click listener
 * later reads the same entries through selectedIndex. The icon_name substring decides both which
 * JSON field becomes an item's content and which screen a click opens: an HTML page in
 * TalkingPointsActivity, a PDF in ViewDownload, a link in TakeAction, or an external browser.
 * onStart and onStop report the screen to Google Analytics under screen_name.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.solrero.app.android.adapter.TalkingPointsAdapter2;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.IssueItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkingPointList extends Activity implements ResponseCallback, ActionListener {

    private Bundle extras;
    /**
     * Items built by loadTalkingPoints, in JSON order; list position n, after the header, maps to
     * entries.get(n - 1) in the click listener.
     */
    private ArrayList<IssueItem> entries;
    private Context context;
    private ListView listView;
    boolean ready = true;
    /**
     * Index into entries of the last clicked row, already shifted past the header.
     */
    private int selectedIndex;
    private String iconName;
    private String screenName;
    private TextView emptyView;
    private DialogHelper messageDialog;
    /**
     * Raw "share" extra, passed unchanged to every screen this list opens; TalkingPointsActivity
     * shows its share button only when it equals "1".
     */
    private String share;

    /**
     * loadTalkingPoints does nothing unless this equals "talkingpoint", ignoring case.
     */
    private String pageType = "talkingpoint";
    String extra = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_talking_points_list);
        context = this;

        messageDialog = new DialogHelper(this, this);

        extras = getIntent().getExtras();
        // getExtras returns null for an intent without extras, so this screen must be started with
        // a bundle holding at least these keys and "URL".
        share = extras.getString("share");
        iconName = extras.getString("icon_name");
        screenName = extras.getString("screen_name");
        emptyView = (TextView) findViewById(R.id.no_content);
        // addListHeader assigns listView, so it must run before listView is used below. It must
        // also run after iconName is read, because the header shows that value.
        setupBackButton();
        addListHeader();
        // The list stays hidden until loadTalkingPoints attaches an adapter, so on the message
        // paths it never becomes visible.
        listView.setVisibility(View.INVISIBLE);

        try {
            entries = new ArrayList<IssueItem>();

            try {
                // The "URL" extra is parsed here as JSON text, not fetched.
                String listJson = extras.getString("URL");
                System.out.println("URL Data: " + listJson);
                pageType = "talkingpoint";

                loadTalkingPoints(listJson);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // the list header takes position 0
                selectedIndex = index - 1;
                // icon_name picks the target. Names containing neither "ction" nor "back" open
                // local content, so "Take Action" and "Feedback", whose items loadTalkingPoints
                // fills from url fields, take the link branch below.
                if (!iconName.contains("ction") && !iconName.contains("back")) {
                    // Resources items hold a pdf_url, which ViewDownload shows; items under any
                    // other name hold html_desc and go to TalkingPointsActivity.
                    if (iconName.contains("Resources")) {
                        extras = new Bundle();
                        Intent pdfViewIntent = new Intent(context, ViewDownload.class);
                        pdfViewIntent.putExtra("pdf_title", entries.get(selectedIndex).getTitle());
                        pdfViewIntent.putExtra("pdf_url", entries.get(selectedIndex).getContent());
                        pdfViewIntent.putExtra("screen_name", screenName + " : " + entries.get(selectedIndex).getTitle());
                        extras.putString("share", share);
                        pdfViewIntent.putExtras(extras);
                        System.out.println(screenName + "      5555555555555");

                        startActivity(pdfViewIntent);
                    } else {
                        // A local Bundle that shadows the extras field, so this branch leaves the
                        // field unchanged.
                        Bundle extras = new Bundle();
                        extras.putString("HTML_DATA", entries.get(selectedIndex).getContent());
                        extras.putString("SUB_TITLE", entries.get(selectedIndex).getTitle());
                        extras.putString("share", share);
                        // Screen names chain with " : ". For example, screenName "Issues" and
                        // title "Budget" give "Issues : Budget : Details", which the next screen
                        // reports to analytics.
                        extras.putString("screen_name", screenName + " : " + entries.get(selectedIndex).getTitle() + " : Details");

                        Intent intent = new Intent(TalkingPointList.this, TalkingPointsActivity.class).putExtras(extras);
                        startActivity(intent);
                    }
                } else {

                    String url = entries.get(selectedIndex).getContent();
                    url = resolveUrl(url);
                    // Items flagged "1" in mobile_browser_compatible skip in-app handling and open
                    // in whatever browser the user picks. A missing flag is null and falls
                    // through.
                    if (entries.get(selectedIndex).getMobileBrowserCompatible() != null && entries.get(selectedIndex).getMobileBrowserCompatible().equals("1")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveUrl(url)));
                        context.startActivity(Intent.createChooser(i, context.getString(R.string.chooseBrowserClient)));
                        return;
                    }
                    // Links with any other scheme, such as "mailto:x", pass resolveUrl unchanged
                    // and start nothing.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
                            extras = new Bundle();
                            Intent intent = new Intent(context, ViewDownload.class);
                            intent.putExtra("pdf_title", entries.get(selectedIndex).getTitle());

                            intent.putExtra("pdf_url", url);
                            extras.putString("share", share);
                            intent.putExtra("screen_name", screenName + " : " + entries.get(selectedIndex).getTitle());
                            intent.putExtras(extras);
                            context.startActivity(intent);
                        } else {
                            extras = new Bundle();
                            if (url.length() == 0) {
                                return;
                            }

                            if (!url.startsWith("http"))
                                url = "https://" + url;
                            Log.d("Take action url is", url);
                            // TakeAction receives the link as take_url, along with the share flag,
                            // the title and the chained screen name.
                            extras.putString("take_url", url);

                            extras.putString("share", share);

                            extras.putString("SUB_TITLE", entries.get(selectedIndex).getTitle());

                            extras.putString("screen_name", screenName + " : " + entries.get(selectedIndex).getTitle() + " : Details");
                            context.startActivity(new Intent(context, TakeAction.class).putExtras(extras));
                        }
                    }
                }
            }

        });

    }


    /**
     * Builds entries from the top-level "result" array and shows them. When result is not an
     * array, or is empty, it shows the object's "message" in a dialog instead. Each element needs
     * a title plus the content field chosen by icon_name. A missing key makes getString throw,
     * which aborts the loop and switches to the empty view with no adapter set.
     */
    private void loadTalkingPoints(String listJson) {
        if (!pageType.equalsIgnoreCase("talkingpoint"))
            return;

        try {
            JSONObject jsonObject = new JSONObject(listJson);
            // get throws when there is no "result" key, which also ends in the empty view.
            if (jsonObject.get("result") instanceof JSONArray) {
                // object is array
                JSONArray resultArray = jsonObject.getJSONArray("result");

                if (resultArray.length() > 0) {

                    for (int i = 0; i < resultArray.length(); i++) {
                        jsonObject = resultArray.getJSONObject(i);

                        IssueItem issueItem = new IssueItem();

                        // Content field by icon_name: "Take Action" or "Feedback" use url,
                        // "Resources" uses pdf_url, anything else uses html_desc. Titles and
                        // content are trimmed.
                        if (iconName.contains("Take Action") || iconName.contains("Feedback")) {
                            issueItem.setTitle((jsonObject.getString("title")).trim());
                            issueItem.setContent((jsonObject.getString("url")).trim());

                            if (jsonObject.has("mobile_browser_compatible"))
                                issueItem.setMobileBrowserCompatible((jsonObject.getString("mobile_browser_compatible")).trim());

                        } else if (iconName.contains("Resources")) {
                            issueItem.setTitle((jsonObject.getString("title")).trim());
                            issueItem.setContent((jsonObject.getString("pdf_url")).trim());
                        } else {
                            issueItem.setTitle((jsonObject.getString("title")).trim());
                            issueItem.setContent((jsonObject.getString("html_desc")).trim());
                        }

                        entries.add(issueItem);
                    }

                    // The adapter gets the same list the click listener indexes, so row positions
                    // and entries stay aligned.
                    TalkingPointsAdapter2 talkingAdapter = new TalkingPointsAdapter2(entries, this);

                    listView.setAdapter(talkingAdapter);
                    listView.setVisibility(View.VISIBLE);

                } else {
                    // The loop never ran, so jsonObject still refers to the top-level object and
                    // the message is read from there.
                    try {
                        String message = jsonObject.getString("message");
                        // The dialog title comes from MenuScreen.appInfo; without a message key
                        // the screen stays blank with the list hidden.
                        messageDialog.show(R.drawable.ic_launcher, message, MenuScreen.appInfo.getAppAlertTitle(), true);
                    } catch (Exception ignored) {
                        // no message to show
                    }
                }
            } else {

                // result is not an array
                try {
                    String message = jsonObject.getString("message");
                    messageDialog.show(R.drawable.ic_launcher, message, MenuScreen.appInfo.getAppAlertTitle(), true);
                } catch (Exception ignored) {
                    // no message to show
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            showEmptyView();
        }
    }


    /**
     * Finds listView and adds a non-selectable header showing icon_name. Because the header
     * occupies position 0, every item position is one more than its entries index.
     */
    private void addListHeader() {
        listView = (ListView) findViewById(R.id.listview);
        View headerLayout = this.getLayoutInflater().inflate(R.layout.list_header, listView, false);

        TextView textView = (TextView) headerLayout.findViewById(R.id.text_headertitle);
        textView.setTypeface(FontUtils.getTypeface(getApplicationContext()));
        textView.setText(iconName);

        // now add header
        listView.addHeaderView(headerLayout, null, false);
    }


    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onDialogPositive() {
    }

    @Override
    public void onDialogNegative() {

    }

    /**
     * Finishes the activity, the same as the navigation_back button.
     */
    public void onBack(View view) {
        finish();
    }

    private void setupBackButton() {
        ImageView navBack = (ImageView) findViewById(R.id.navigation_back);
        navBack.setVisibility(View.VISIBLE);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the no_content text in place of the list; used when the JSON cannot be parsed.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onDialogDismiss() {
    }

    /**
     * Reports a screen view named screen_name. It sends to the analytics id from
     * SplashScreen.tracker when that has one, and otherwise to the tracker's own setting.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Enable Google Analytics
        // Get tracker.

        Tracker tracker = EasyTracker.getInstance(this);

        if (tracker != null) {
            if (SplashScreen.tracker != null && SplashScreen.tracker.getGoogleAnalyticsId() != null) {
                Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
                // &tid and &cd are the Measurement Protocol parameters for tracking id and screen
                // name.
                tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
            }
            Log.d("Screen name Id", screenName);
            // Set screen name.
            tracker.set("&cd", screenName);
            // Send a screen view.
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls activityStop on the shared EasyTracker instance when the screen leaves view.
        EasyTracker.getInstance(this).activityStop(this);
    }

    private String resolveUrl(String url) {

        Uri uri = Uri.parse(url);
        System.out.println(url);
        if (uri.isAbsolute()) {
            // Use the URL.
        } else {
            url = "https://" + url;
            System.out.println(url);
            return url;
        }

        return url;
    }
}
