package com.solrero.app.android.utils;

/**
 * A row of LegislatorListAdapter: a section header or a legislator.
 */
public interface ListItem {

    boolean isHeader();
}
