/*
 * Exercises the video list and the player screen against the content server. The list test fetches
 * the same JSON the screen used and checks that result i appears at adapter position i+1, with
 * thumbnails loaded. It then clicks a row and follows the started intent into
 * VideoPlayActivityNew. The server's redirect target is handed to the player's WebViewClient, and
 * the video id passed to the player view is checked. The second test feeds replies straight to
 * onResponse through startWith: a single result starts the player and finishes the list, and a
 * message shows an alert whose OK finishes the screen.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.get;
import static com.solrero.app.android.main_ui.ContentPath.openMenu;
import static com.solrero.app.android.main_ui.ContentPath.startApp;
import static com.solrero.app.android.main_ui.ContentPath.text;
import static com.solrero.app.android.main_ui.ContentPath.waitForPicasso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

import server.ContentServer;

/** Videos from the menu: the list, the player given the YouTube id, one video, and a message. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void listsVideosAndPlaysTheTappedOne() throws Exception {
        Intent intent = openMenu(startApp(), "Videos");
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ListView list = (ListView) videos.findViewById(R.id.listview);
        // A count above one means the reply has been applied, since the adapter always holds one
        // extra row at position 0.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        JSONArray content = new JSONObject(get(intent.getStringExtra("URL"))).getJSONArray("result");
        // The adapter always holds exactly one more row than there are results.
        assertEquals(content.length() + 1, list.getAdapter().getCount());
        for (int i = 0; i < content.length(); i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(content.getJSONObject(i).getString("title"), text(row, R.id.video_title));
            assertEquals(content.getJSONObject(i).getString("description"), text(row, R.id.video_description));
            // Picasso fetched the thumbnail from the server and set it on the row.
            waitForPicasso((ImageView) row.findViewById(R.id.imageView1));
            System.out.println("video: " + text(row, R.id.video_title) + " | " + text(row, R.id.video_description));
        }
        // Position 2 holds the second result, which is why index 1 of content is read below.
        list.performItemClick(null, 2, 2);
        Intent play = shadowOf(videos).getNextStartedActivity();
        String videoUrl = content.getJSONObject(1).getString("video_url");
        assertEquals(videoUrl, play.getStringExtra("url"));
        VideoPlayActivityNew player = Robolectric.buildActivity(VideoPlayActivityNew.class, play).setup().get();
        // webView is a private field, so reflection reads it.
        WebView page = (WebView) ReflectionHelpers.getField(player, "webView");
        assertEquals(videoUrl, shadowOf(page).getLastLoadedUrl());

        // The video page redirects to its YouTube address; the WebView hands that navigation on.
        HttpURLConnection connection = (HttpURLConnection) new URL(videoUrl).openConnection();
        // Redirects are not followed so the Location header can be read; getHeaderField makes the
        // request.
        connection.setInstanceFollowRedirects(false);
        String youtube = connection.getHeaderField("Location");
        // This calls the client directly with the redirect target, as the WebView would when it
        // navigates there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, youtube);
        // Idling runs anything the client posted to the main thread before the video id is read.
        shadowOf(Looper.getMainLooper()).idle();

        YouTubePlayerView.Player stand = ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getPlayer();
        // The id is taken as everything after "v=", so this holds only when that parameter ends
        // the address.
        assertEquals(youtube.substring(youtube.indexOf("v=") + 2), stand.getVideoId());
        System.out.println("player given: " + stand.getVideoId() + " from " + youtube);

        // Full screen checked: the screen turns to landscape.
        player.onCheckedChanged(null, true);
        // Passing true as the checked state stands for the full-screen switch being turned on.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void oneVideoOpensThePlayerAtOnceAndAMessageClosesTheScreen() {
        // A reply with one result skips the list and starts the player at once.
        VideoActivity videos = startWith("{\"result\":[{\"title\":\"Only\",\"video_url\":\"http://localhost:8765/video/1\"}]}");
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayActivityNew.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8765/video/1", play.getStringExtra("url"));
        // The list screen finishes itself after starting the player.
        assertTrue(videos.isFinishing());

        // A reply with a message and no result shows the alert instead.
        VideoActivity empty = startWith("{\"message\":\"No videos yet.\"}");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No videos yet.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the finish posted by the OK click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
    }

    /** Opens Videos from the menu, waits for the server's list, then hands the screen this reply. */
    private static VideoActivity startWith(String reply) {
        Intent intent = openMenu(startApp(), "Videos");
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ListView list = (ListView) videos.findViewById(R.id.listview);
        // The test waits for the server's own list first, so the reply given next replaces it
        // instead of racing it.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // onResponse is called directly on the test thread with the given JSON.
        videos.onResponse(reply);
        return videos;
    }
}
