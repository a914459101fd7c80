/*
 * Starts NewsFeedActivity directly with a title and a news feed address on the local server. The
 * first test checks the item titles and the link a tapped item hands to WebViewActivity. The
 * second gives a missing address and checks the screen stays open with its list hidden.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.rows;
import static com.solrero.app.android.main_ui.ContentPath.start;
import static com.solrero.app.android.main_ui.ContentPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** The news feed started by the host with a news address: envelope, RSS items, an item's link. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest {

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void feedItemsListAndOpenTheirLinks() {
        MenuScreen menu = ContentPath.startApp();
        // The URL extra points at the server's news.json; the title extra names the screen.
        NewsFeedActivity news = start(NewsFeedActivity.class, new Intent(menu, NewsFeedActivity.class)
                .putExtra("title", "News").putExtra("URL", "http://localhost:8765/files/news.json"));
        assertEquals(Arrays.asList("Advocates Head to the Hill", "Annual Report Released"), rows(news, R.id.news_listview));

        Intent page = tap(news, R.id.news_listview, "Annual Report Released");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The tapped item's link travels as the linkorservice extra.
        assertEquals("https://www.example.org/news/report", page.getStringExtra("linkorservice"));
    }

    @Test
    public void failedFirstReplyLeavesTheScreenOpen() {
        // A bare ACTION_MAIN intent with no menu behind it, pointing at a file the server is not
        // expected to have.
        NewsFeedActivity news = start(NewsFeedActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("title", "News").putExtra("URL", "http://localhost:8765/files/missing.json"));
        long end = System.currentTimeMillis() + 2000;
        // The condition only turns true once the time has passed, so this is a fixed two-second
        // wait for the failed reply to arrive.
        Wait.until(() -> System.currentTimeMillis() > end);
        assertFalse(news.isFinishing());
        // With no items loaded, the list stays INVISIBLE instead of showing empty.
        assertEquals(View.INVISIBLE, news.findViewById(R.id.news_listview).getVisibility());
    }
}
