package com.solrero.app.android.main_ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test support for the content screens: start the app as the phone does, open a menu item, read and tap list rows. */
final class ContentPath {

    private ContentPath() {
    }

    static MenuScreen startApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return start(MenuScreen.class, shadowOf(splash).getNextStartedActivity());
    }

    /** Taps the menu cell whose label starts with title and returns the screen it starts. */
    static Intent openMenu(MenuScreen menu, String title) {
        GridView grid = menu.findViewById(R.id.GridView01);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.icon_name)).getText().toString().startsWith(title)) {
                cell.findViewById(R.id.icon_box).performClick();
                return shadowOf(menu).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + title);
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
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.issueno)).getText().toString());
        }
        return titles;
    }

    /** Taps the row with this title and returns what it starts. */
    static Intent tap(Activity screen, int listId, String title) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(null, rows(screen, listId).indexOf(title) + 1, 0);
        return shadowOf(screen).getNextStartedActivity();
    }
}
