/*
 * Starts TalkingPointList with its JSON passed directly in the URL extra and checks which screen
 * each kind of item opens. html_desc items go to TalkingPointsActivity, pdf_url items to
 * ViewDownload, and url items to TakeAction, or to a browser chooser when marked
 * mobile_browser_compatible. A result with no items shows the reply's message as an alert title.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.rows;
import static com.solrero.app.android.main_ui.ContentPath.start;
import static com.solrero.app.android.main_ui.ContentPath.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrero.app.android.ui.R;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ContentServer;

/** Talking points started by the host with their JSON: the titles, and each kind opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class TalkingPointListTest {

    /**
     * The list view id on the TalkingPointList screen.
     */
    private static final int LIST = R.id.listview;

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void talkingPointsListAndOpenByKind() {
        // The menu serves only as the starting context for each list's intent.
        MenuScreen menu = ContentPath.startApp();

        TalkingPointList html = open(menu, "Talking Points", "{\"result\":[{\"title\":\"Health Care\","
                + "\"html_desc\":\"<p>Protect health centers.</p>\"},{\"title\":\"Education\",\"html_desc\":\"<p>Aid.</p>\"}]}");
        assertEquals(Arrays.asList("Health Care", "Education"), rows(html, LIST));
        Intent detail = tap(html, LIST, "Education");
        assertEquals(TalkingPointsActivity.class.getName(), detail.getComponent().getClassName());
        // The html_desc of the tapped item is handed on unchanged as HTML_DATA.
        assertEquals("<p>Aid.</p>", detail.getStringExtra("HTML_DATA"));
        // HTML without a style block is shared whole.
        TalkingPointsActivity point = start(TalkingPointsActivity.class, detail);
        point.findViewById(R.id.navigation_share).performClick();
        // Sharing starts a chooser; the actual send intent sits under EXTRA_INTENT.
        Intent send = shadowOf(point).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the HTML rendered to plain text, here Aid., trimmed of surrounding
        // whitespace.
        assertEquals("Aid.", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

        TalkingPointList resources = open(menu, "Resources", "{\"result\":[{\"title\":\"One-Pager\","
                + "\"pdf_url\":\"http://localhost:8765/files/one-pager.pdf\"}]}");
        Intent pdf = tap(resources, LIST, "One-Pager");
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://localhost:8765/files/one-pager.pdf", pdf.getStringExtra("pdf_url"));

        TalkingPointList links = open(menu, "Take Action", "{\"result\":[{\"title\":\"Send a Letter\","
                + "\"url\":\"www.example.org/letter\"},{\"title\":\"Petition\",\"url\":\"https://www.example.org/p\","
                + "\"mobile_browser_compatible\":\"1\"}]}");
        Intent letter = tap(links, LIST, "Send a Letter");
        assertEquals(TakeAction.class.getName(), letter.getComponent().getClassName());
        assertEquals("https://www.example.org/letter", letter.getStringExtra("take_url"));
        // mobile_browser_compatible "1" sends the url to a browser through a chooser wrapping a
        // VIEW intent.
        Intent browser = tap(links, LIST, "Petition").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/p", browser.getDataString());

        open(menu, "Talking Points", "{\"result\":\"\",\"message\":\"No talking points yet.\"}");
        // An empty result string with a message shows that message as the alert's title.
        assertEquals("No talking points yet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * The URL extra carries the JSON itself, not an address; icon_name and screen_name share the
     * given name, and share is set to "1".
     */
    private static TalkingPointList open(MenuScreen menu, String iconName, String json) {
        return start(TalkingPointList.class, new Intent(menu, TalkingPointList.class).putExtra("URL", json)
                .putExtra("icon_name", iconName).putExtra("share", "1").putExtra("screen_name", iconName));
    }
}
