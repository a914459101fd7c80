/*
 * Starts WebViewActivity with hand-built intents carrying linkorservice, type and subtitle, and
 * takes service addresses from the lobbyday resource bundle. Type 2 loads the given link with
 * https prefixed and shows the subtitle as the header. Types 1 and 0 fetch the service first and
 * then load its result, as HTML data or as an address. A reply carrying a message shows a dialog
 * titled with the app's alert title, and its OK finishes the screen.
 */
package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

import java.util.ResourceBundle;

import server.ContentServer;

/** WebViewActivity as its callers start it: a link (type 2), and a service (types 0 and 1) whose reply it shows. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The bundle is loaded once per class; its keys give the service base and each service path.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("lobbyday");
    private static final String SERVICE = BUNDLE.getString("SERVICE_URL");

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void loadsTheLinkOrShowsTheServiceResult() throws Exception {
        // type 2: the link it is given, under its title
        WebViewActivity screen = start("www.example.org/news/hill", 2);
        assertEquals("https://www.example.org/news/hill", shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals("News", ((TextView) screen.findViewById(R.id.tv_webviewHeader)).getText().toString());
        // The page's client must not proceed past a certificate error.
        assertFalse(ContentPath.proceedsPastBadCertificate(webView(screen)));
        // type 1: the reply's result is HTML
        WebViewActivity html = start(SERVICE + BUNDLE.getString("LIVE_UPDATES"), 1);
        // The service reply arrives asynchronously, so the test waits for the load.
        Wait.until(() -> shadowOf(webView(html)).getLastLoadDataWithBaseURL() != null);
        // The expected HTML is fetched from the same service, so the test does not fix its
        // content.
        String result = new org.json.JSONObject(ContentPath.get(SERVICE + BUNDLE.getString("LIVE_UPDATES"))).getString("result");
        assertEquals(result, shadowOf(webView(html)).getLastLoadDataWithBaseURL().data);
        // type 0: the reply's result is an address, which is loaded
        WebViewActivity link = start(SERVICE + BUNDLE.getString("CONNECT_ON_LINKEDIN"), 0);
        Wait.until(() -> shadowOf(webView(link)).getLastLoadedUrl() != null);
        assertEquals("https://www.linkedin.com/company/exampleadvocacy", shadowOf(webView(link)).getLastLoadedUrl());
    }

    @Test
    public void serviceMessageShowsTheAlertWhoseOkCloses() throws Exception {
        // startApp fills MenuScreen.appInfo, whose alert title the dialog shows.
        ContentPath.startApp();
        // The CATEGORY path is formatted with a code the server has no category for, so its reply
        // carries a message.
        String service = SERVICE + String.format(BUNDLE.getString("CATEGORY"), "XX");
        WebViewActivity screen = start(service, 0);
        // The test waits until the dialog is showing, not merely created.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(MenuScreen.appInfo.getAppAlertTitle(), ((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
        assertEquals(new org.json.JSONObject(ContentPath.get(service)).getString("message"),
                ((TextView) alert.findViewById(R.id.tv_passwordSubTitle)).getText().toString());
        alert.findViewById(R.id.tv_passwordOk).performClick();
        assertTrue(screen.isFinishing());
    }

    private static WebViewActivity start(String link, int type) {
        // subtitle becomes the header text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("linkorservice", link).putExtra("type", type)
                .putExtra("subtitle", "News").putExtra("screen_name", "Web");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity screen) {
        return (WebView) screen.findViewById(R.id.webview);
    }
}
