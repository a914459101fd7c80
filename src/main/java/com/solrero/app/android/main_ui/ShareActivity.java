/*
 * Presents a list of share and follow actions taken from the share_items string array, and handles
 * each tap. populateShareList turns each title into a drawable name and greys out the Instagram
 * share entry when the Instagram app has no launch intent. A tap either opens another screen
 * (Facebook, Twitter, Instagram, live updates) or starts an EventFetchTask for a service URL.
 * requestTag records which request was sent last, and onResponse uses it to open Instagram or
 * LinkedIn or to save the social hashtag, then rebuilds the list. DialogHelper alerts report
 * network problems and server messages.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import com.solrero.app.android.adapter.ShareListAdapter;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.NetworkUtils;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.ShareItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONObject;

public class ShareActivity extends Activity implements ResponseCallback, ActionListener {

    private String[] shareItems;
    private ListView listView;
    private SharedPreferences.Editor editor;
    private TextView headerTitle;
    private ResourceBundle serviceBundle;
    /**
     * Names the request started last ("hashtag", "linkedIn" or "followIn"). Only one value is
     * kept, so any reply is handled as belonging to the most recent request.
     */
    private String requestTag;
    private SharedPreferences preferences;
    /**
     * Holds at most one entry, the "result" of a follow reply, and stays set across later replies.
     */
    private ArrayList<String> hashtags;
    /**
     * Launch intent for the Instagram package, null when the package manager finds none. It both
     * marks the share item and decides between the app and the web view.
     */
    private Intent instagramIntent;
    private DialogHelper alertHelper;
    private String screenName;
    private Tracker tracker;
    /**
     * Starts true; the Instagram re-checks in onActivityResult and onRestart run only while it is
     * false.
     */
    private boolean waitingForInstagram = true;
    /**
     * Title of the LinkedIn item, kept until the reply arrives so it can be used in the web view's
     * screen name.
     */
    private String pendingTitle;
    boolean enabled = true;
    /**
     * Enabled flag handed to each ShareItem as the list is built. When Instagram is installed it
     * keeps the value set for the previous item.
     */
    private boolean itemEnabled;
    private boolean instagramInstalled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        tracker = EasyTracker.getInstance(this);
        // The launching intent must carry extras; getExtras() returns null without them, and this
        // call would then throw.
        screenName = getIntent().getExtras().getString("screen_name");
        preferences = getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Every entry in the OrganisationDetils preferences is removed on each create, before the
        // SOCIAL_SETTINGS reply stores SocialNetworkHash again.
        editor.clear();
        editor.commit();
        bindNavigation();
        serviceBundle = ResourceBundle.getBundle("lobbyday");
        alertHelper = new DialogHelper(this, this);
        // Instagram availability is read here, before populateShareList uses it to pick that
        // item's icon and state.
        instagramIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        instagramInstalled = instagramIntent != null;
        ((ImageView) findViewById(R.id.navigation_share)).setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listview);
        View header = getLayoutInflater().inflate(R.layout.list_header, listView, false);
        // headerTitle is reassigned from the title view looked up in bindNavigation to the list
        // header's text view, which then receives the screen name.
        headerTitle = (TextView) header.findViewById(R.id.text_headertitle);
        headerTitle.setTypeface(FontUtils.getTitleTypeface(getApplicationContext()));
        headerTitle.setText(screenName);
        // Added as a non-selectable header, which shifts every item position by one.
        listView.addHeaderView(header, null, false);
        shareItems = getResources().getStringArray(R.array.share_items);
        populateShareList();
        // The social settings request goes out only with a network, and requestTag is set first so
        // onResponse files the reply as the hashtag setting. Without a network an alert is shown
        // instead.
        if (NetworkUtils.isNetworkAvailable(ShareActivity.this)) {
            requestTag = "hashtag";
            String url = buildServiceUrl("SOCIAL_SETTINGS");
            new EventFetchTask(this, this, url);
        } else {
            alertHelper.show(R.drawable.ic_launcher, getResources().getString(R.string.app_name), "Please enable your network connectivity", true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                handleShareItem(shareItems[position - 1]);
            }

        });
    }

    private void populateShareList() {
        List<ShareItem> itemList = new ArrayList<ShareItem>();
        ShareListAdapter adapter;
        for (String item : shareItems) {
            // The drawable is found by name: "Share on Facebook" becomes "share_on_facebook".
            // getIdentifier returns 0 when no drawable of that name exists.
            String drawableName = item.toLowerCase().replace(" ", "_");
            int resourceId;
            if (drawableName.equals("share_on_instagram")) {
                // Without the app, the Instagram share row uses share_instagram_disabled and is
                // passed in as disabled.
                if (!instagramInstalled) {
                    this.itemEnabled = false;
                    resourceId =  getResources().getIdentifier("share_instagram_disabled", "drawable", this.getPackageName());
                } else {
                    resourceId = getResources().getIdentifier(drawableName, "drawable", this.getPackageName());
                }
            } else {
               this.itemEnabled = true;
               resourceId = getResources().getIdentifier(drawableName, "drawable", this.getPackageName());
            }
            itemList.add(new ShareItem(resourceId, item, itemEnabled));
            adapter = new ShareListAdapter(this, itemList);
            listView.setAdapter(adapter);
        }
    }

    private void handleShareItem(String title) {
        // Titles must match the share_items strings exactly; any other title matches no case and
        // does nothing.
        switch (title) {
            case "Share on Facebook":
                Bundle bundle = new Bundle();
                // Each opened screen gets a screen name of the form "<current screen> : <item
                // title>".
                bundle.putString("screen_name", screenName + " : " + title);
                Intent intent = new Intent(ShareActivity.this, FacebookActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "Share on Twitter":
                Bundle twitterBundle = new Bundle();
                twitterBundle.putString("screen_name", screenName + " : " + title);
                Intent twitterIntent = new Intent(ShareActivity.this, TwitterActivity.class);
                twitterIntent.putExtras(twitterBundle);
                startActivity(twitterIntent);
                break;
            case "Share on Instagram":
                // The check uses the intent cached in onCreate or in a later re-check, not a fresh
                // package lookup.
                if (instagramIntent != null) {
                    waitingForInstagram = true;
                    Bundle instagramBundle = new Bundle();
                    instagramBundle.putString("screen_name", screenName + " : " + title);
                    Intent instagramScreenIntent = new Intent(ShareActivity.this, InstagramActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    instagramScreenIntent.putExtras(instagramBundle);
                    startActivity(instagramScreenIntent);
                } else {
                    // A false final argument marks this alert differently from the network alerts.
                    // onDialogPositive in this class opens the Play Store listing.
                    alertHelper.show(R.drawable.ic_launcher, MenuScreen.appInfo.getAppAlertTitle(), "To share on instagram, you need to have the Instagram app installed. Would you like to install it now?", false);
                }
                break;
            case "Live Updates":
                Bundle liveUpdatesBundle = new Bundle();
                // Live updates gets a ready URL from getLiveUpdatesUrl and needs no EventFetchTask
                // here.
                liveUpdatesBundle.putString("URL", getLiveUpdatesUrl());
                liveUpdatesBundle.putString("screen_name", screenName + " : " + title);
                Intent liveUpdatesIntent = new Intent(this, LiveUpdateActivity.class).putExtras(liveUpdatesBundle);
                startActivity(liveUpdatesIntent);
                break;
            case "Connect on LinkedIn":
                // The reply is routed by requestTag "linkedIn", and pendingTitle keeps the item
                // title for the web view fallback. Unlike the Instagram follow, no network check
                // comes before this request.
                final String linkedInUrl = buildServiceUrl("CONNECT_ON_LINKEDIN");
                requestTag = "linkedIn";
                pendingTitle = title;
                try {
                    new EventFetchTask(ShareActivity.this, ShareActivity.this, linkedInUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            case "Follow us on Instagram":
                // An analytics event with the title as category is sent before the request,
                // whether or not a network is available.
                tracker.send(MapBuilder.createEvent(title, title + " has tapped", title + " Event", (Long) null).build());
                Log.d(title, title + " has tapped");
                try {
                    String followUrl = buildServiceUrl("FOLLOW_ON_INSTAGRAM");
                    requestTag = "followIn";
                    if (NetworkUtils.isNetworkAvailable(ShareActivity.this)) {
                        new EventFetchTask(ShareActivity.this, ShareActivity.this, followUrl);
                    } else {
                        alertHelper.show(R.drawable.ic_launcher, getResources().getString(R.string.app_name), "Please enable your network connectivity", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows the back arrow. The title view it looks up is replaced in onCreate by the list
     * header's title.
     */
    private void bindNavigation() {
        ImageView back = (ImageView) findViewById(R.id.navigation_back);
        headerTitle = (TextView) findViewById(R.id.title);
        back.setVisibility(View.VISIBLE);
    }

    public void onBack(View view) {
        this.finish();
    }

    @Override
    public void onDialogPositive() {
        // The listing opens through a plain ACTION_VIEW intent, so the system picks whichever app
        // handles the address.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android&hl=en"));
        startActivity(intent);
    }

    private String getLiveUpdatesUrl() {
        // Loads the lobbyday bundle again; the result equals buildServiceUrl("LIVE_UPDATES").
        final ResourceBundle bundle = ResourceBundle.getBundle("lobbyday");
        final String key = bundle.getString("LIVE_UPDATES");
        return bundle.getString("SERVICE_URL") + key;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the Instagram launch intent only while waitingForInstagram is false; the next
        // populateShareList then reflects the new state.
        if (!waitingForInstagram){
            instagramIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            instagramInstalled = instagramIntent != null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!waitingForInstagram) {
            instagramIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            this.instagramInstalled = instagramIntent != null;
        }
    }

    @Override
    public void onResponse(String response) {
        // requestTag must be set before a reply arrives, since a switch on a null String throws
        // NullPointerException.
        switch (requestTag) {
            case "followIn":
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("message")) {
                        alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), object.getString("message"), true);
                    } else {
                        // hashtags is replaced only when "result" is present; otherwise any list
                        // from an earlier reply is reused.
                        if (object.has("result")) {
                            hashtags = new ArrayList<String>();
                            hashtags.add(object.getString("result"));
                        }
                        if (hashtags != null && hashtags.size() > 0) {
                            // The single stored result becomes the path of the Instagram profile
                            // address.
                            final Uri uri = Uri.parse("https://instagram" + ".com/" + hashtags.get(0));
                            if (instagramIntent != null) {
                                Log.d("Instagram ", "installed");
                                System.out.println("URI for data: " + uri);
                                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // Limiting the intent to the Instagram package makes startActivity
                                // throw ActivityNotFoundException when that app cannot take the
                                // address, which leads to the web view fallback below.
                                intent.setPackage("com.instagram.android");
                                try {
                                    Log.d("Instagram ", "try");
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                    Log.d("Instagram ", "catch");
                                    Bundle bundle = new Bundle();
                                    // The web fallback uses the "_u/" form of the profile path,
                                    // type 2 and a hidden title.
                                    bundle.putString("linkorservice", "https://instagram.com/_u/" + hashtags.get(0));
                                    bundle.putInt("type", 2);
                                    bundle.putString("subtitle", getString(R.string.menu_3));
                                    bundle.putBoolean("hideTitle", true);
                                    Intent webViewIntent = new Intent(this, WebViewActivity.class)
                                            .putExtras(bundle).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(webViewIntent);
                                }
                            } else {
                                Log.d("Instagram ", " not installed");
                                Bundle b = new Bundle();
                                b.putString("linkorservice", "https://instagram.com/_u/" + hashtags.get(0));
                                b.putInt("type", 2);
                                b.putString("subtitle", getString(R.string.menu_3));
                                b.putBoolean("hideTitle", true);
                                Intent webViewIntent = new Intent(this, WebViewActivity.class).putExtras(b)
                                        .putExtras(b).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(webViewIntent);
                            }
                        } else {
                            // Reached only when neither this reply nor any earlier one supplied a
                            // "result".
                            alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "No content found", true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "linkedIn":
                try {
                    JSONObject object = new JSONObject(response);
                    System.out.println("LLLL : " + object.getString("result"));
                    if (object.has("message")) {
                        alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), object.getString("message"), true);
                    } else {
                        // queryIntentActivities on a linkedin: address tells whether any installed
                        // app handles that scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://you"));
                        PackageManager manager = getPackageManager();
                        List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        // With no handler, the "result" URL opens in WebViewActivity, and the
                        // return skips the populateShareList call at the end of this method.
                        if (list.isEmpty()) {
                            System.out.println("Likdin is empty");
                            Bundle bundle = new Bundle();
                            bundle.putString("linkorservice", object.getString("result"));
                            bundle.putInt("type", 2);
                            bundle.putString("screen_name", screenName + " : " + pendingTitle);
                            bundle.putBoolean("hideTitle", true);
                            Intent webViewIntent = new Intent(ShareActivity.this, WebViewActivity.class).putExtras(bundle);
                            startActivity(webViewIntent);
                            return;
                        } else {
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "hashtag":
                try {
                    Log.d("Hashtagf data ", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The hashtag from SOCIAL_SETTINGS is saved under SocialNetworkHash in the
                    // preferences that onCreate cleared.
                    editor = preferences.edit();
                    editor.putString("SocialNetworkHash", jsonObject.getString("result"));
                    editor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Every reply except the LinkedIn web fallback rebuilds the list, picking up any change in
        // instagramInstalled.
        populateShareList();
    }

    @Override
    public void onDialogNegative() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tracking id comes from SplashScreen.tracker when it and its id are set; otherwise
        // &tid is left as it is. The screen name then goes into &cd before the app-view hit is
        // sent.
        if (tracker != null) {
            if ((SplashScreen.tracker != null) && (SplashScreen.tracker.getGoogleAnalyticsId() != null)) {
                Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
                tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
            }
            Log.d("Screen name Id", screenName);
            tracker.set("&cd", screenName);
            tracker.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    private String buildServiceUrl(String bundleKey) {
        // ResourceBundle.getString throws MissingResourceException for an absent key, so every
        // caller needs both SERVICE_URL and its own key in lobbyday.
        return serviceBundle.getString("SERVICE_URL") + serviceBundle.getString(bundleKey);
    }

    @Override
    public void onDialogDismiss() {

    }

}
