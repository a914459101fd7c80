/*
 * Walks two content sections from the menu against the content server. It lists categories and
 * items, then opens a one-item category, an HTML page, a PDF with its download and reader paths, a
 * web link, and an unknown section code. Robolectric only records started intents, so each screen
 * is started by hand from the intent the previous one started. Package manager entries added by
 * addViewer, and the checkActivities setting, last for the rest of the test, so the order of the
 * steps matters.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.openMenu;
import static com.solrero.app.android.main_ui.ContentPath.rows;
import static com.solrero.app.android.main_ui.ContentPath.start;
import static com.solrero.app.android.main_ui.ContentPath.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import server.ContentServer;

/** Key Topics and Advocacy News from the menu: categories, items, and each kind of content opened. */
@RunWith(RobolectricTestRunner.class)
public class ContentSectionsTest {

    private static final int LIST = R.id.listview;

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void sectionsListCategoriesAndOpenContent() throws Exception {
        MenuScreen menu = ContentPath.startApp();

        // openMenu waits for any fetch the tap triggers, then returns the intent the menu started.
        DisplayDynamicContent topics = start(DisplayDynamicContent.class, openMenu(menu, "Key Topics and Resources"));
        // rows leaves out row 0, the list header, and waits until the list holds more than that
        // one row.
        assertEquals(Arrays.asList("Health Care", "Education", "Budget and Appropriations"), rows(topics, LIST));
        DisplayDynamicContent health = start(DisplayDynamicContent.class, tap(topics, LIST, "Health Care"));
        assertEquals(Arrays.asList("Talking Points: Health Care", "Health Care Fact Sheet Online",
                "Health Care Brief (PDF)", "Health Care One-Pager"), rows(health, LIST));

        // A category with a single item opens it and closes itself.
        DisplayDynamicContent education = start(DisplayDynamicContent.class, tap(topics, LIST, "Education"));
        // The fetch answers on a background thread, so the test polls until the screen finishes
        // instead of checking at once.
        Wait.until(education::isFinishing);
        Intent single = shadowOf(education).getNextStartedActivity();
        assertEquals(TalkingPointsActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("Talking Points: Education", single.getStringExtra("SUB_TITLE"));

        // html: shown in TalkingPointsActivity, with the share button of a section that allows sharing.
        TalkingPointsActivity html = start(TalkingPointsActivity.class, tap(health, LIST, "Talking Points: Health Care"));
        WebView page = html.findViewById(R.id.webview_talkingpoints);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("protect community health centers"));
        assertEquals(View.VISIBLE, html.findViewById(R.id.navigation_share).getVisibility());

        // pdf: ViewDownload, whose "view" downloads the file and asks for a PDF viewer with it.
        ViewDownload pdfScreen = start(ViewDownload.class, tap(health, LIST, "Health Care One-Pager"));
        // Registers an activity that views application/pdf, so the PDF view intent has something
        // to resolve to.
        addViewer("pdf", "application/pdf", null);
        // Granted so that the download may write the file to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pdfScreen.findViewById(R.id.viewer_download).performClick();
        Intent download = shadowOf(pdfScreen).getNextStartedActivity();
        String pdfUrl = "http://localhost:8765/files/one-pager.pdf";
        assertEquals(pdfUrl, download.getStringExtra("pdf_url"));
        PDFDownload downloader = start(PDFDownload.class, download);
        // The download runs in the background; the test waits until it starts the viewer chooser.
        Wait.until(() -> shadowOf(downloader).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(downloader).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file handed to the viewer must hold exactly the bytes the server returns for the
        // same address.
        assertArrayEquals(new URL(pdfUrl).openStream().readAllBytes(),
                Files.readAllBytes(new File(view.getData().getPath()).toPath()));
        // With no store app, the reader's store page opens; back from it, the same PDF is handed on again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // This viewer accepts only https, so a market link cannot resolve yet, while the store's
        // web page can.
        addViewer("browser", null, "https");
        pdfScreen.findViewById(R.id.download_reader).performClick();
        // Delivers a cancelled result for the store-page intent, as pressing back from that page
        // would.
        shadowOf(pdfScreen).receiveResult(shadowOf(pdfScreen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(pdfUrl, shadowOf(pdfScreen).getNextStartedActivity().getStringExtra("pdf_url"));
        // With the store app, only the store app opens.
        addViewer("store", null, "market");
        pdfScreen.findViewById(R.id.download_reader).performClick();
        assertEquals("market", shadowOf(pdfScreen).getNextStartedActivity().getData().getScheme());
        // Null here shows that no activity was recorded after the store app.
        assertNull(shadowOf(pdfScreen).getNextStartedActivity());
        // Turned off again so that later starts are recorded even when nothing resolves them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A second section: its categories, a category's items, and a link loaded in TakeAction.
        DisplayDynamicContent news = start(DisplayDynamicContent.class, openMenu(menu, "Advocacy News"));
        assertEquals(Arrays.asList("Press Releases", "Newsletters"), rows(news, LIST));
        DisplayDynamicContent press = start(DisplayDynamicContent.class, tap(news, LIST, "Press Releases"));
        assertEquals(Arrays.asList("Advocates Head to the Hill", "Annual Report Released"), rows(press, LIST));
        TakeAction link = start(TakeAction.class, tap(press, LIST, "Advocates Head to the Hill"));
        assertEquals("https://www.example.org/news/hill",
                shadowOf((WebView) link.findViewById(R.id.take_webview)).getLastLoadedUrl());
        // Unlike the Health Care page, this section's screen hides the share button.
        assertEquals(View.GONE, link.findViewById(R.id.navigation_share).getVisibility());
        // Even after Continue is tapped in the prompt, the second report must not proceed past the
        // untrusted certificate.
        assertFalse(ContentPath.proceedsPastBadCertificate(link.findViewById(R.id.take_webview)));

        // A section code the server does not know: its "message" in an alert.
        Intent unknown = new Intent(menu, DisplayDynamicContent.class).putExtra("from_menu", true)
                .putExtra("short_code", "XX").putExtra("title", "X").putExtra("screen_name", "X").putExtra("share", "0");
        start(DisplayDynamicContent.class, unknown);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The expected text is read from the server's own reply, so the test does not hard-code
        // the message.
        assertEquals(new JSONObject(ContentPath.get("http://localhost:8765/category?short_code=XX")).getString("message"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Registers an activity named after name that accepts ACTION_VIEW in the default category,
     * with either a MIME type or, when type is null, a URI scheme. For example, addViewer("store",
     * null, "market") adds org.example.store.Viewer, which matches market: links.
     */
    private static void addViewer(String name, String type, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("org.example." + name, "org.example." + name + ".Viewer");
        // The component is added only if absent, so registering the same name twice does not
        // duplicate it.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity carry the default category, so the filter needs
        // that category to match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        } else {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(viewer, filter);
    }
}
