package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Test support: start the app as the phone does, open a menu item, read and tap list rows. */
final class ContentPath {

    private ContentPath() {
    }

    /**
     * Launches SplashScreen as a fresh process would (no app info, a new analytics tracker with no
     * hits); waits until it posts its 5 s launch.
     */
    static SplashScreen launchSplash() {
        MenuScreen.appInfo = null;
        SplashScreen.tracker = null;
        ReflectionHelpers.setStaticField(EasyTracker.class, "instance", null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Wait.until(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + 4000);
        return splash;
    }

    /** Lets the splash's 5 s pass and starts the MenuScreen it opens. */
    static ActivityController<MenuScreen> menuAfter(SplashScreen splash) {
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuScreen.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MenuScreen.class, intent).setup();
    }

    static MenuScreen startApp() {
        return menuAfter(launchSplash()).get();
    }

    /** The titles the menu grid shows, without the label's trailing slash. */
    static List<String> titles(MenuScreen menu) {
        GridView grid = menu.findViewById(R.id.GridView01);
        String suffix = menu.getString(R.string.slash);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String text = text(grid.getAdapter().getView(i, null, grid), R.id.icon_name);
            titles.add(text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text);
        }
        return titles;
    }

    static View cell(MenuScreen menu, String title) {
        GridView grid = menu.findViewById(R.id.GridView01);
        int position = titles(menu).indexOf(title);
        if (position < 0) {
            throw new AssertionError("no menu item " + title);
        }
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.icon_box);
    }

    /** Taps the menu item and returns the screen it starts (after a fetch, if the tap needs one). */
    static Intent openMenu(MenuScreen menu, String title) {
        cell(menu, title).performClick();
        Wait.until(() -> shadowOf(menu).peekNextStartedActivity() != null);
        return shadowOf(menu).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen's list to fill and returns the rows' titles (the list header left out). */
    static List<String> rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.issueno));
        }
        return titles;
    }

    /** Taps the row with this title and returns what it starts. */
    static Intent tap(Activity screen, int listId, String title) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(null, rows(screen, listId).indexOf(title) + 1, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until Picasso has set the fetched picture on the view (its dispatcher batches for 200 ms). */
    static void waitForPicasso(ImageView view) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() != null
                    && view.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable");
        });
    }

    /** Reports an untrusted certificate twice, Continue tapped in the prompt between; true if the page then loads anyway. */
    static boolean proceedsPastBadCertificate(WebView web) {
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("www.example.org", "Unknown CA", "", ""), "https://www.example.org/");
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, error);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, error);
        return proceeded[0];
    }

    /** The body the server stand-in answers for this address. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
