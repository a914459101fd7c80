package com.solrero.app.android.utils;

/**
 * One content item of a category: a title, its content (HTML, an address or a link) and the
 * content type that says how it opens. browserCompatible is "1" when a link opens in the browser.
 */
public class ContentItem {

    private String title;
    private String content;
    private String contentType;
    private String browserCompatible;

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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBrowserCompatible() {
        return browserCompatible;
    }

    public void setBrowserCompatible(String browserCompatible) {
        this.browserCompatible = browserCompatible;
    }
}
