/*
 * Robolectric tests that walk from the menu into Join the Conversation and from the Share screen
 * into Live Updates, against a local content server started once per class. Each step feeds the
 * next: ContentPath's tap returns the intent a row click started, and start turns that intent into
 * the next screen. Assertions cover each step's rows, icons and the intents it sends. The first
 * test grants storage write permission before Live Updates runs; the second answers the permission
 * request with a denial. Both read the Live Updates page through shownPage, which waits for the
 * WebView to load the twitter.html file the screen writes.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.openMenu;
import static com.solrero.app.android.main_ui.ContentPath.rows;
import static com.solrero.app.android.main_ui.ContentPath.start;
import static com.solrero.app.android.main_ui.ContentPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

/** Join the Conversation's links with their icons, and the two ways into Live Updates. */
@RunWith(RobolectricTestRunner.class)
public class JoinConversationTest {

    /**
     * The section, Follow Us and Live Feed screens all find their rows under this one list view
     * id.
     */
    private static final int LIST = R.id.listview;

    /**
     * Runs once before any test, because every screen here reads its rows or pages from the
     * localhost:8765 server.
     */
    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void linksOpenTheirAddressesAndLiveUpdatesShowTheEmbed() throws Exception {
        MenuScreen menu = ContentPath.startApp();
        // Only this test grants storage, so Live Updates here runs with permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DisplayDynamicContent1 section = start(DisplayDynamicContent1.class, openMenu(menu, "Join the Conversation"));
        assertEquals(Arrays.asList("Follow Us", "Live Feed"), rows(section, LIST));
        DisplayDynamicContent1 follow = start(DisplayDynamicContent1.class, tap(section, LIST, "Follow Us"));
        assertEquals(Arrays.asList("Facebook", "Twitter", "LinkedIn", "Instagram", "Our Blog", "Live Tweets"),
                rows(follow, LIST));
        // One entry per Follow Us row, in row order; 0 marks Our Blog, whose icon view must be
        // hidden rather than filled.
        int[] icons = {R.drawable.share_on_facebook, R.drawable.share_on_twitter, R.drawable.connect_on_linkedin,
                R.drawable.follow_us_on_instagram, 0, R.drawable.live_updates};
        ListView list = follow.findViewById(LIST);
        for (int i = 0; i < icons.length; i++) {
            // The adapter position is offset by one, so icons[i] is checked at position i + 1: the
            // Facebook icon is read from position 1.
            ImageView icon = list.getAdapter().getView(i + 1, null, list).findViewById(R.id.share_image_test);
            if (icons[i] == 0) {
                assertEquals(View.GONE, icon.getVisibility());
            } else {
                // getCreatedFromResId gives the resource the drawable was built from, so the exact
                // icon is compared, not just that some image is present.
                assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }

        assertView("https://www.facebook.com/exampleadvocacy", tap(follow, LIST, "Facebook"));
        assertView("https://twitter.com/exampleadvocacy", tap(follow, LIST, "Twitter"));
        // The blog link is wrapped in a chooser; the real view intent sits under EXTRA_INTENT.
        Intent blog = tap(follow, LIST, "Our Blog");
        assertEquals(Intent.ACTION_CHOOSER, blog.getAction());
        assertView("https://www.example.org/blog", blog.getParcelableExtra(Intent.EXTRA_INTENT));

        // html and pdf rows open their viewers.
        DisplayDynamicContent1 liveFeed = start(DisplayDynamicContent1.class, tap(section, LIST, "Live Feed"));
        // An html row hands its markup to TalkingPointsActivity as the HTML_DATA extra, while a
        // pdf row hands its file address to ViewDownload.
        Intent html = tap(liveFeed, LIST, "Hashtag Guide");
        assertEquals(TalkingPointsActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("<p>Tag your posts #LobbyDay2030.</p>", html.getStringExtra("HTML_DATA"));
        Intent pdf = tap(liveFeed, LIST, "Social Media Toolkit");
        assertEquals(ViewDownload.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://localhost:8765/files/one-pager.pdf", pdf.getStringExtra("pdf_url"));

        // Live Tweets from Follow Us starts the same LiveUpdateActivity, and the page it writes
        // embeds the Twitter profile link.
        LiveUpdateActivity feed = start(LiveUpdateActivity.class, tap(follow, LIST, "Live Tweets"));
        assertTrue(shownPage(feed).contains("href=\"https://twitter.com/exampleadvocacy\""));

        // The Share screen's Live Updates: the LIVE_UPDATES address is fetched and its embed shown.
        ShareActivity share = start(ShareActivity.class, new Intent(menu, ShareActivity.class).putExtra("screen_name", "Share"));
        ((ListView) share.findViewById(R.id.listview)).performItemClick(null, 4, 0);
        // Adapter position 4 is the Live Updates row, the fourth share title after position 0.
        Intent live = shadowOf(share).getNextStartedActivity();
        // The started intent carries the server address plus the live_updates path, which
        // LiveUpdateActivity fetches.
        assertEquals("http://localhost:8765/live_updates", live.getStringExtra("URL"));
        assertTrue(shownPage(start(LiveUpdateActivity.class, live)).contains("#LobbyDay2030 Tweets"));
    }

    /** Storage refused: Live Updates still show, the page being kept in the app's own files. */
    @Test
    public void liveUpdatesShowWhenStorageIsRefused() throws Exception {
        // Started straight from the application with no storage permission granted, so the
        // activity has to ask for it.
        ShareActivity share = start(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("screen_name", "Share"));
        ((ListView) share.findViewById(R.id.listview)).performItemClick(null, 4, 0);
        LiveUpdateActivity live = start(LiveUpdateActivity.class, shadowOf(share).getNextStartedActivity());
        // Waits until the activity has actually requested a permission before answering with
        // request code 200 and a denial.
        Wait.until(() -> shadowOf(live).getLastRequestedPermission() != null);
        live.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal must not close the screen.
        assertFalse(live.isFinishing());
        assertTrue(shownPage(live).contains("#LobbyDay2030 Tweets"));
    }

    /**
     * Checks that an intent is a plain VIEW of exactly the given address.
     */
    private static void assertView(String address, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    /** Waits for the page LiveUpdateActivity loads and returns the HTML it wrote for it. */
    private static String shownPage(Activity screen) throws Exception {
        // The page file lives in the app's own files directory, which needs no storage permission.
        WebView web = screen.findViewById(R.id.webView);
        File page = new File(screen.getFilesDir(), "twitter.html");
        Wait.until(() -> ("file://" + page.getAbsolutePath()).equals(shadowOf(web).getLastLoadedUrl()));
        return new String(Files.readAllBytes(page.toPath()), "UTF-8");
    }
}
