package com.solrero.app.android.utils;

/**
 * A section header row of LegislatorListAdapter.
 */
public interface HeaderItem extends ListItem {

    String getTitle();

    @Override
    default boolean isHeader() {
        return true;
    }
}
