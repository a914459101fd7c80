package com.solrero.app.android.utils;

import java.util.ArrayList;

/**
 * The video list shared by VideoActivity, its adapter and the click handler. Each entry is an
 * ArrayList<String> of [title, description, video_url, thumbnail_url].
 */
public class VideoCache {

    public static ArrayList<Object> videos = new ArrayList<Object>();
}
