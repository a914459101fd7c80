/*
 * Plays a video for the "url" intent extra: a WebView created in code loads the url, and when a
 * navigation yields a video id the player view is initialized with this activity as listener.
 * onInitializationSuccess then loads a playlist or video, starts playback after a delay and shows
 * or hides the surrounding layout on full-screen changes. The back button and onDestroy drop the
 * player, view and WebView references, and onStart sends an analytics screen view using the id
 * that AppInfoTask left in SplashScreen.tracker.
 */
package com.solrero.app.android.main_ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayer;
import com.solrero.app.android.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPlayActivityNew extends YouTubeBaseActivity implements OnClickListener, OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {
    /**
     * Fixed once at class load from the SDK level: 6 (sensor landscape) on API 9 and later, 0
     * (landscape) below that.
     */
    private static final int landscapeOrientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /**
     * Assigned only in shouldOverrideUrlLoading, right after initialize is called and only when an
     * id was extracted.
     */
    private String videoId;
    private YouTubePlayerView youTubeView;

    /**
     * Updated only by the activity's own onFullscreen; onClick asks the player for the opposite of
     * this value.
     */
    private boolean fullscreen;
    private YouTubePlayer youTubePlayer;
    private String screenName;
    private WebView webView;

    /**
     * Holds this activity as the listener passed to initialize; cleared on back and on destroy.
     */
    private YouTubePlayer.OnInitializedListener initListener;

    private LinearLayout playerContainer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.youtube_video_view);
        screenName = getIntent().getExtras().getString("screen_name");
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        playerContainer = (LinearLayout) findViewById(R.id.lnr_player);

        // Built with the activity as context and not placed in the layout here; its navigations
        // are what reach VideoWebViewClient and start the player.
        webView = new WebView(VideoPlayActivityNew.this);
        initListener = this;

        // parse url to play video
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new VideoWebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(getIntent().getExtras().getString("url"));
        System.out.println("Video Id: " + videoId + " : " + getIntent().getExtras().getString("url"));
        ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
        backButton.setVisibility(View.VISIBLE);
        // Releases the player view and drops the player and listener references, then destroys the
        // WebView and sets it to null so onPause and onDestroy skip it.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    youTubeView.removeAllViews();
                    youTubeView.getRootView().destroyDrawingCache();
                    youTubeView.destroyDrawingCache();
                    youTubePlayer = null;
                    youTubeView = null;
                    initListener = null;
                    webView.destroy();
                    webView = null;
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private class VideoWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Every navigation is checked for a video id; a match starts initialization with
         * initListener and stores the id for onInitializationSuccess. Returning the default result
         * lets the WebView go on loading the url in both cases.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("onOverideUrl" + url);

            if (extractVideoId(url).equals("empty")) {
                System.out.println("You tube V value is empty.....");

            } else {
                System.out.println(extractVideoId(url));
                try {

                    youTubeView.initialize("YOUR_YOUTUBE_API_KEY", initListener);
                    videoId = extractVideoId(url);

                } catch (Exception e) {
                    System.out.println("Exception inside Webview " + e.getMessage());
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Runs after the player is handed over. onFullscreen(boolean) below records the full-screen state that
     * onClick toggles.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        try {
            youTubePlayer = player;

        } catch (Exception e) {
        }
        try {
            player.setOnFullscreenListener(this);
        } catch (Exception e) {
        }
        // Loading and the delayed play only happen on a fresh initialization; a restored player
        // keeps the state it had.
        if (!wasRestored) {
            try {
                youTubePlayer = player;
                System.out.println(getIntent().getExtras().getString("url"));
                // The "isList" extra chooses a playlist load; otherwise the extracted id is
                // loaded, or the raw url when the id is "empty".
                if (getIntent().getExtras().getBoolean("isList")) {
                    player.loadPlaylist("");
                    System.out.println("it is list");
                } else {
                    if (videoId.equals("empty")) {
                        System.out.println("inside if condition:");
                        player.loadVideo(getIntent().getExtras().getString("url"));
                    } else {
                        player.loadVideo(videoId);
                    }

                    // Runs 1500 ms later on the UI thread. If play() throws, pause() is tried
                    // instead.
                    youTubeView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                player.play();
                            } catch (Exception e) {
                                System.out.println("Inside Catch Block");
                                player.pause();

                            }

                        }
                    }, 1500);

                    // Set in place of the activity registered above, so on this path full-screen
                    // changes toggle playerContainer's visibility and the fullscreen field is no
                    // longer updated.
                    player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

                        @Override
                        public void onFullscreen(boolean isFullscreen) {
                            System.out.println("VideoPlayer Screen " + isFullscreen);
                            if (isFullscreen) {
                                Log.i("", "SSSSSSSSstrue");
                                System.out.println("VideoPlayer Screen ");
                                playerContainer.setVisibility(View.GONE);
                                System.err.println("Configre changes");
                            } else {
                                Log.i("", "NNNNNNNNNNNNfalse");
                                playerContainer.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                    System.out.println("it is video");
                }
            } catch (Exception e) {
                System.out.println("Exception In VideoPlay" + e.getMessage());
            }
        }
    }

    /**
     * YouTubeBaseActivity calls this to initialize again after its recovery dialog returns; it is
     * null once the back button or onDestroy has run.
     */
    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {

        return youTubeView;
    }

    /**
     * Asks for the opposite of the last state recorded by onFullscreen; youTubePlayer must already
     * be set by onInitializationSuccess.
     */
    @Override
    public void onClick(View v) {
        youTubePlayer.setFullscreen(!fullscreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super keeps YouTubeBaseActivity's re-initialization for request code 1.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("OnActivityResult");
    }

    /**
     * Example: flags 3 become 3 | 4 = 7 when checked, and 7 & ~4 = 3 when unchecked, so the other
     * bits are kept. Checking also requests landscape; unchecking hands orientation back to the
     * sensor.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int style = youTubePlayer.getFullscreenControlFlags();
        // toggle bit 4 of the player's control flags
        if (isChecked) {
            setRequestedOrientation(landscapeOrientation);
            style |= 4;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            style &= ~4;
        }
        youTubePlayer.setFullscreenControlFlags(style);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    private String extractVideoId(String url) {
        // Regular expression pattern to get video token from URL string

        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            return matcher.group(); // Return video token.
        } else {
            // Looser fallback pattern that also matches a bare v= parameter
            compiledPattern = Pattern.compile("(?<=v=|/videos/|embed\\/)[^#\\&\\?]*");
            matcher = compiledPattern.matcher(url);

            if (matcher.find()) {
                return matcher.group();
            } else {
                return "empty";
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // webView is null after the back button or onDestroy, hence the checks here and in
        // onResume.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same teardown as the back button; if that already ran, youTubeView is null and the
        // exception it raises is caught and printed here.
        try {
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(false);
                webView.destroy();
                webView = null;
            }
            youTubeView.removeAllViews();
            youTubeView.getRootView().destroyDrawingCache();
            youTubeView.destroyDrawingCache();
            youTubePlayer = null;
            youTubeView = null;
            initListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The property id is set only when AppInfoTask published a store with an analytics id; the
        // screen name is the "screen_name" extra read in onCreate.
        Tracker t = EasyTracker.getInstance(this);
        if (t != null) {
            if (SplashScreen.tracker != null && SplashScreen.tracker.getGoogleAnalyticsId() != null) {
                Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
                t.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
            }
            Log.d("Screen name Id", screenName);
            t.set("&cd", screenName);
            t.send(MapBuilder.createAppView().build());
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Tells EasyTracker the activity stopped; onStart sends its view directly instead of
        // calling activityStart.
        EasyTracker.getInstance(this).activityStop(this);
    }
}
