package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Scanner;

import server.ContentServer;

/** WebViewActivity as its callers start it: a link (type 2), and a service (types 0 and 1) whose reply it shows. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("lobbyday");
    private static final String SERVICE = BUNDLE.getString("SERVICE_URL");

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void loadsTheLinkItIsGiven() {
        WebViewActivity screen = start("www.example.org/news/hill", 2);
        assertEquals("https://www.example.org/news/hill", shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals("News", ((TextView) screen.findViewById(R.id.tv_webviewHeader)).getText().toString());
    }

    @Test
    public void showsTheServiceResult() throws Exception {
        // type 1: the reply's result is HTML
        WebViewActivity html = start(SERVICE + BUNDLE.getString("LIVE_UPDATES"), 1);
        Wait.until(() -> shadowOf(webView(html)).getLastLoadDataWithBaseURL() != null);
        String result = new org.json.JSONObject(get(SERVICE + BUNDLE.getString("LIVE_UPDATES"))).getString("result");
        assertEquals(result, shadowOf(webView(html)).getLastLoadDataWithBaseURL().data);
        // type 0: the reply's result is an address, which is loaded
        WebViewActivity link = start(SERVICE + BUNDLE.getString("CONNECT_ON_LINKEDIN"), 0);
        Wait.until(() -> shadowOf(webView(link)).getLastLoadedUrl() != null);
        assertEquals("https://www.linkedin.com/company/exampleadvocacy", shadowOf(webView(link)).getLastLoadedUrl());
    }

    @Test
    public void serviceMessageShowsTheAlertWhoseOkCloses() throws Exception {
        new AppInfoTask(RuntimeEnvironment.getApplication(), get(SERVICE + BUNDLE.getString("APP_INFO")), () -> { }).execute();
        Wait.until(() -> MenuScreen.appInfo != null);
        WebViewActivity screen = start(SERVICE + String.format(BUNDLE.getString("CATEGORY"), "XX"), 0);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(MenuScreen.appInfo.getAppAlertTitle(), ((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
        System.out.println("alert: " + ((TextView) alert.findViewById(R.id.tv_passwordSubTitle)).getText());
        alert.findViewById(R.id.tv_passwordOk).performClick();
        assertTrue(screen.isFinishing());
    }

    private static WebViewActivity start(String link, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("linkorservice", link).putExtra("type", type)
                .putExtra("subtitle", "News").putExtra("screen_name", "Web");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity screen) {
        return (WebView) screen.findViewById(R.id.webview);
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
