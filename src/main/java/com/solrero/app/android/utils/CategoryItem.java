package com.solrero.app.android.utils;

/**
 * One category of a content section: its id on the server and its title.
 */
public class CategoryItem {

    private String categoryId;
    private String title;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
