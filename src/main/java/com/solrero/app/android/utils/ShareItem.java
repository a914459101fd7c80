package com.solrero.app.android.utils;

/**
 * One row of the share list: icon, label and whether the option can be used.
 */
public class ShareItem {

    private final int iconResource;
    private final String title;
    private final boolean enabled;

    public ShareItem(int iconResource, String title, boolean enabled) {
        this.iconResource = iconResource;
        this.title = title;
        this.enabled = enabled;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
