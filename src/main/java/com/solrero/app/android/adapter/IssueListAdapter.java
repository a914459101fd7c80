package com.solrero.app.android.adapter;

import android.widget.TextView;

/**
 * Holds the row holder shared by the one-TextView list rows.
 */
public class IssueListAdapter {

    static class ViewHolder {
        public TextView textView;
    }
}
