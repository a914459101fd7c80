package com.solrero.app.android.rssfeed;

/**
 * One item of an RSS feed: its title and link.
 */
public class RssItem {

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    void setLink(String link) {
        this.link = link;
    }
}
