package com.solrero.app.android.utils;

/**
 * A legislator row of LegislatorListAdapter.
 */
public interface LegislatorItem extends ListItem {

    Legislator getLegislator();

    @Override
    default boolean isHeader() {
        return false;
    }
}
