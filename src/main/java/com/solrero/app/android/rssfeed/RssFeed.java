package com.solrero.app.android.rssfeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an RSS feed, in document order.
 */
public class RssFeed {

    private final List<RssItem> items = new ArrayList<RssItem>();

    public List<RssItem> getItems() {
        return items;
    }
}
