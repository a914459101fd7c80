/*
 * Shows a live-updates page in a WebView. The "URL" extra is either an http address or an HTML
 * snippet. An address is fetched by EventFetchTask, whose JSON reply arrives in onResponse; a
 * snippet is used directly. Either way the snippet gets the display height inserted and is written
 * to a file in the app's private storage, then loaded from there. On Android 6.0 and later a
 * storage permission check can defer that load to onRequestPermissionsResult, and dialogs close
 * the screen when dismissed.
 */
package com.solrero.app.android.main_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class LiveUpdateActivity extends Activity implements ResponseCallback, ActionListener {
    String screenName;
    TextView titleView;
    ImageView backButton;
    private WebView webView;
    /**
     * Holds the extra as received, then the rewritten HTML; onRequestPermissionsResult loads from
     * it.
     */
    String url;
    TextView headerTitle;

    DialogHelper dialogHelper;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_layout_liveupdates);

        Bundle data = getIntent().getExtras();
        url = data.getString("URL");

        screenName = data.getString("screen_name");
        Log.d("Liveupdates url is", url);

        headerTitle = (TextView) findViewById(R.id.text_headertitle);
        headerTitle.setTypeface(FontUtils.getHeaderTypeface(getApplicationContext()));
        headerTitle.setText("Live Updates");
        headerTitle.setVisibility(View.GONE);
        bindViews();

        dialogHelper = new DialogHelper(this, this);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new LiveChromeClient());

        // JavaScript and DOM storage are enabled for the embedded content; overview mode and
        // built-in zoom fit the page to the screen.
        final WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        settings.setLoadWithOverviewMode(true);

        try {
            // The LIVE_UPDATES address is fetched; its reply's embed is shown by onResponse.
            if (url.startsWith("http")) {
                new EventFetchTask(this, this, url);
                return;
            }
            // The split point is fixed at character 2 of the trimmed text. Example: "<a href=x>"
            // on a 1280-pixel-high display becomes "<a height=1280  href=x>".
            url = url.trim();
            int startIndex = 0;
            int endIndex = 2;
            // Insert the display height right after the opening tag name
            String first = url.substring(startIndex, endIndex);
            int indexLast = url.length();
            String last = url.substring(endIndex, indexLast);
            url = first + " height=" + getDisplayHeight() + " " + last;
            // When permission has to be asked for, loading waits for onRequestPermissionsResult.
            if (checkStoragePermission()) saveAndLoadHtml(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void onBack(View view) {
        finish();
    }


    @Override
    public void onResponse(String response) {
        try {

            // A reply with "message" is shown as a dialog whose dismissal closes the screen;
            // otherwise "result" holds the snippet, rewritten as in onCreate.
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.has("message")) {
                dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), responseJson.getString("message"), true);

            } else {
                url = responseJson.getString("result");
                try {
                    url = url.trim();
                    int startIndex = 0;
                    int endIndex = 2;
                    String first = url.substring(startIndex, endIndex);
                    int indexLast = url.length();
                    String last = url.substring(endIndex, indexLast);
                    url = first + " height=" + getDisplayHeight() + " " + last;
                    if (checkStoragePermission()) saveAndLoadHtml(url);
                } catch (IOException e) {
                    e.printStackTrace();

                    try {
                        dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "No content found", true);
                    } catch (Exception ex) {
                    }

                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
            // Any parse failure, such as a non-JSON reply or a missing "result", ends in the "No
            // content found" dialog; errors while showing it are swallowed.
            try {
                dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "No content found", true);
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void onDialogPositive() {

    }

    @Override
    public void onDialogNegative() {

    }

    @Override
    public void onDialogDismiss() {
        // Each dialog ends the screen when dismissed.
        finish();
    }

    /**
     * Adds nothing to WebChromeClient, so the page gets the default chrome handling.
     */
    public class LiveChromeClient extends WebChromeClient {

    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.navigation_back);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setVisibility(View.VISIBLE);
    }

    private void saveAndLoadHtml(String html) throws IOException {
        File file = getFilesDir();
        file.mkdirs();

        File htmlPage = new File(file, "twitter.html");
        htmlPage.createNewFile();
        if (!htmlPage.exists()) htmlPage.createNewFile();
        FileWriter fw = new FileWriter(htmlPage.getAbsoluteFile());
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(html);
        bw.close();

        webView.loadUrl("file://" + htmlPage.getAbsolutePath());
    }

    /**
     * Height of the default display in pixels, from the deprecated Display.getHeight.
     */
    public int getDisplayHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker tracker = EasyTracker.getInstance(this);
        if (tracker != null) {
            Log.d("Screen name Id", screenName);
            // The analytics screen name is the screen_name extra as passed in.
            tracker.set("&cd", screenName);
            tracker.send(MapBuilder.createAppView().build());

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);

    }

    /**
     * Returns true when loading may go ahead now. On Android 6.0 and later without the grant, it
     * asks with request code 200 and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted");
                return true;
            } else {
                Log.v("ContentValues", "Permission is revoked");
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The page is written to the app's own files, which need no permission, so it loads
        // whether the user allowed storage or not.
        if (requestCode == 200) {
            try {
                saveAndLoadHtml(url);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
