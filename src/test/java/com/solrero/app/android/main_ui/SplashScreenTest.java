/*
 * Drives the whole app from SplashScreen to MenuScreen against the local content server, using
 * ContentPath's launchSplash and menuAfter. MenuScreen.appInfo is static state shared across
 * tests: tests read it, wait for it to be replaced and clear it. The expected menu is rebuilt from
 * the server's own app info reply through the lobbyday bundle. Tests also cover the analytics
 * hits, the offline fallback to icon names, reloading only when the server content changed, and
 * how DialogHelper alert answers reach each screen.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.cell;
import static com.solrero.app.android.main_ui.ContentPath.get;
import static com.solrero.app.android.main_ui.ContentPath.launchSplash;
import static com.solrero.app.android.main_ui.ContentPath.menuAfter;
import static com.solrero.app.android.main_ui.ContentPath.openMenu;
import static com.solrero.app.android.main_ui.ContentPath.titles;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.AppInfoStore;
import com.solrero.app.android.utils.DialogHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Instant;
import java.util.*;

import server.ContentServer;

/** The app from its start: splash, app info, menu, the return to the menu, and its alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SplashScreenTest {

    /**
     * Supplies SERVICE_URL and APP_INFO, so the test fetches the same app info the app loads.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("lobbyday");

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void startShowsMenu() throws Exception {
        MenuScreen menu = startApp().get();
        List<String> titles = titles(menu);
        System.out.println("Menu: " + titles);
        assertNotNull(MenuScreen.appInfo);
        assertEquals(enabledSections(), titles);

        // One screen-view hit per screen, under the app info's analytics id.
        List<String> screens = new ArrayList<>();
        // Each hit must be an appview under the app info's tracking id; the screen names are
        // collected in order, splash then menu.
        for (Map<String, String> hit : EasyTracker.getInstance(menu).getHits()) {
            assertEquals("appview", hit.get("&t"));
            assertEquals(MenuScreen.appInfo.getGoogleAnalyticsId(), hit.get("&tid"));
            screens.add(hit.get("&cd"));
        }
        assertEquals(Arrays.asList(menu.getString(R.string.splash_name), menu.getString(R.string.menu_name)), screens);
    }

    @Test
    public void serverDownShowsIconNamesAndTapLoadsAppInfo() {
        // The server is down only while the app starts; finally restarts it for the tap below and
        // for later tests.
        ContentServer.stop();
        MenuScreen menu;
        try {
            menu = startApp().get();
        } finally {
            ContentServer.start();
        }
        assertNull(MenuScreen.appInfo);
        // With no app info the menu falls back to the icon_names array.
        assertEquals(Arrays.asList(menu.getResources().getStringArray(R.array.icon_names)), titles(menu));

        // With the server back, a tap fetches the app info first, then opens the tapped section.
        Intent opened = openMenu(menu, "Congressional Directory");
        assertNotNull(MenuScreen.appInfo);
        assertEquals(DirectorySelection.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void returnToMenuReloadsAppInfoOnlyWhenContentChanged() throws Exception {
        ActivityController<MenuScreen> controller = startApp();
        AppInfoStore first = MenuScreen.appInfo;
        assertNotNull(first);

        // The first return changes no content, so the loop idles the main looper for 1.5 seconds
        // in 20 ms steps, long enough for any reload to land.
        leaveAndReturn(controller);
        long end = Instant.now().toEpochMilli() + 1500;
        while (Instant.now().toEpochMilli() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(first, MenuScreen.appInfo);

        // Touching the server's content.json modification time counts as changed content; the
        // original time is restored in finally.
        File content = new File("stubs/server/content.json");
        long modified = content.lastModified();
        try {
            assertTrue(content.setLastModified(Instant.now().toEpochMilli()));
            leaveAndReturn(controller);
            // Waits until MenuScreen.appInfo is a different object from the one loaded first.
            Wait.until(() -> MenuScreen.appInfo != first);
        } finally {
            content.setLastModified(modified);
        }
        assertNotSame(first, MenuScreen.appInfo);
    }

    @Test
    public void alertAnswersReachTheScreensOwnOverrides() {
        // SplashScreen: its info alert has OK only; dismissing does not close it, OK does (and its
        // posted launch still opens the menu).
        SplashScreen splash = launchSplash();
        // A single-button alert: the negative button exists but is GONE.
        AlertDialog alert = show(splash, true);
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Cancelling runs the dismissal path, which must leave the splash open.
        alert.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        click(show(splash, true), DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());

        // A list screen opened from the menu: Yes and a dismissal leave it open, No closes it.
        MenuScreen menu = menuAfter(splash).get();
        // Picks the first of these list sections the menu shows, since the enabled sections depend
        // on the server's reply.
        List<String> contentSections = Arrays.asList("Key Topics and Resources", "Advocacy News", "Take Action");
        Intent opened = openMenu(menu, titles(menu).stream().filter(contentSections::contains).findFirst().get());
        assertEquals(DisplayDynamicContent.class.getName(), opened.getComponent().getClassName());
        DisplayDynamicContent list = Robolectric.buildActivity(DisplayDynamicContent.class, opened).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        // Waits for the list to load before showing alerts on the screen.
        Wait.until(() -> listView.getAdapter() != null);
        // On a two-button alert, Yes and a cancel keep the list open, and only No finishes it.
        click(show(list, false), DialogInterface.BUTTON_POSITIVE);
        show(list, false).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isFinishing());
        click(show(list, false), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(list.isFinishing());

        // MenuScreen: offline with no app info, a tap shows the network alert; its OK keeps the menu.
        MenuScreen.appInfo = null;
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Taps the first menu cell, which now has neither app info nor network.
        cell(menu, titles(menu).get(0)).performClick();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.networkAlertMessage), shadowOf(offline).getMessage());
        click(offline, DialogInterface.BUTTON_POSITIVE);
        assertFalse(offline.isShowing());
        assertFalse(menu.isFinishing());
        // The alert's OK starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    private static ActivityController<MenuScreen> startApp() {
        return menuAfter(launchSplash());
    }

    /** Opens a section from the menu, then comes back to the menu. */
    private static void leaveAndReturn(ActivityController<MenuScreen> controller) {
        MenuScreen menu = controller.get();
        assertNotNull(openMenu(menu, titles(menu).get(0)));
        controller.pause().stop().restart().resume();
    }

    /**
     * DialogHelper gets the screen as both context and ActionListener, so answers reach the
     * screen's own overrides; single selects the one-button form.
     */
    private static <T extends Activity & ActionListener> AlertDialog show(T screen, boolean single) {
        new DialogHelper(screen, screen).show(R.drawable.ic_launcher, "Title", "Message", single);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles the looper after the click so posted handlers run before the next assertion.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sections the server's app info enables (count not "0", or present), in MenuScreen's order. */
    private static List<String> enabledSections() throws Exception {
        String body = get(BUNDLE.getString("SERVICE_URL") + BUNDLE.getString("APP_INFO"));
        // The result field is a string holding JSON, so it is parsed a second time.
        JSONObject result = new JSONObject(new JSONObject(body).getString("result"));
        String[][] sections = {{"upcoming_events", "Upcoming Dates"}, {"key_topics", "Key Topics and Resources"},
                {"videos", "Videos"}, {"advocacy_news", "Advocacy News"}, {"take_action", "Take Action"},
                {"join_the_conversation", "Join the Conversation"}, {"hillday_schedule", "Hill Day"},
                {"directory", "Congressional Directory"}, {"share_your_advocacy", "Share your Advocacy Experience"}};
        List<String> enabled = new ArrayList<>();
        for (String[] section : sections) {
            // A missing key counts as "0". A plain value is used as is, while an object uses its
            // count, defaulting to "1": "3" enables, "0" disables, and an object without count
            // enables.
            String value = result.optString(section[0], "0");
            String count = value.startsWith("{") ? new JSONObject(value).optString("count", "1") : value;
            if (!count.equals("0")) {
                enabled.add(section[1]);
            }
        }
        return enabled;
    }
}
