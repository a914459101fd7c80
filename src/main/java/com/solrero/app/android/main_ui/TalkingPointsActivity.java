/*
 * Shows one HTML item in a WebView, titled with SUB_TITLE, and lets the user share its text.
 * onCreate reads the extras and shows the share button only when share is "1". It then sets up the
 * header and loads HTML_DATA. The share listener and TalkingPointWebViewClient handle later taps,
 * and every link tapped in the page is handed to another app rather than opened in the WebView.
 * onStart and onStop report screen_name to Google Analytics.
 */
package com.solrero.app.android.main_ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.ui.R;

public class TalkingPointsActivity extends Activity {

    private String subTitle;
    private ImageView share;
    /**
     * HTML body from HTML_DATA; loaded once, then reused as the source of shared text.
     */
    private String htmlData;
    private String screenName;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_talking_points);

        try {
            Bundle extras = getIntent().getExtras();
            subTitle = extras.getString("SUB_TITLE");
            htmlData = extras.getString("HTML_DATA");
            String shareFlag = extras.getString("share");
            screenName = extras.getString("screen_name");
            Log.d("Share value in taking", "" + shareFlag);

            share = (ImageView) findViewById(R.id.navigation_share);

            // Any value other than "1", or none, leaves the button's visibility as the layout
            // defines it.
            if (shareFlag != null && shareFlag.equals("1")) {
                share.setVisibility(View.VISIBLE);
            }

            System.out.println("data from Url: " + htmlData);

            setupHeader();
            WebView talkPointsWebView = (WebView) findViewById(R.id.webview_talkingpoints);

            // Scripts in the supplied HTML run, and the page is loaded with a null base URL and
            // null history URL.
            talkPointsWebView.getSettings().setJavaScriptEnabled(true);

            talkPointsWebView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
            talkPointsWebView.setWebViewClient(new TalkingPointWebViewClient());
        } catch (Exception e) {
            e.printStackTrace();
        }

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared text is what lies between the first and second "</style>". Without
                // one, the whole HTML is shared.
                String shareText = htmlData.contains("</style>") ? htmlData.split("</style>", -1)[1] : htmlData;
                // For "<style>p{}</style><p>Hi</p>", the split gives ["<style>p{}", "<p>Hi</p>"],
                // so "<p>Hi</p>" is shared, and Html.fromHtml turns it into the styled text "Hi".
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subTitle);
                // The flagged Html.fromHtml exists from API 24 (N); older releases use the
                // one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText));
                }

                sharingIntent.setType("text/html");
                startActivity(Intent.createChooser(sharingIntent, "Send mail"));
            }
        });
    }

    private void setupHeader() {
        ImageView navBack = (ImageView) findViewById(R.id.navigation_back);
        navBack.setVisibility(View.VISIBLE);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView subTopicView = (TextView) findViewById(R.id.title);
        subTopicView.setText(subTitle);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Enable Google Analytics
        // Get tracker.

        Tracker tracker = EasyTracker.getInstance(this);

        if (tracker != null) {
            if (SplashScreen.tracker != null && SplashScreen.tracker.getGoogleAnalyticsId() != null) {
                Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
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
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Returns true for every URL, so the WebView never navigates by itself and each tapped link
     * goes to an outside app.
     */
    private class TalkingPointWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Check phone click
            if (url.startsWith("tel:")) {
                // Opens the dialer with the number filled in; nothing is called until the user
                // confirms.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Check mail click
            if (url.startsWith("mailto:")) {
                // ACTION_SENDTO with a mailto URI opens a compose screen in a mail app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Any other link, http or otherwise, goes to an app the user picks from a chooser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(Intent.createChooser(intent, getString(R.string.chooseBrowserClient)));
            return true;
        }
    }

}
