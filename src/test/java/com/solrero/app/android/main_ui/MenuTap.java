package com.solrero.app.android.main_ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import org.robolectric.Robolectric;

/** Starts the menu screen and taps one of its items, as the user does; returns the screen it starts. */
final class MenuTap {

    private MenuTap() {
    }

    static Intent tap(String title) {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.GridView01);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.icon_name)).getText().toString().startsWith(title)) {
                cell.findViewById(R.id.icon_box).performClick();
                Wait.until(() -> shadowOf(menu).peekNextStartedActivity() != null);
                return shadowOf(menu).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
