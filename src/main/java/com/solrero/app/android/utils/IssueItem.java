/*
 * Plain mutable holder for one list row's strings. Every field is null until its setter is called,
 * and values are stored as given with no checking.
 */
package com.solrero.app.android.utils;

/**
 * One row of a talking point, news or directory list: a title with its content or link.
 */
public class IssueItem {

    private String title;
    private String content;
    private String link;
    /**
     * Kept as a string exactly as supplied, not converted to a boolean.
     */
    private String mobileBrowserCompatible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMobileBrowserCompatible() {
        return mobileBrowserCompatible;
    }

    public void setMobileBrowserCompatible(String mobileBrowserCompatible) {
        this.mobileBrowserCompatible = mobileBrowserCompatible;
    }
}
