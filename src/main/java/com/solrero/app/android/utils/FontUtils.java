/*
 * Loads two typefaces from the app's assets on first request and keeps them in static fields for
 * the rest of the process. The many public getters map display roles onto these two. Every getter
 * except getBoldFont returns one of the two cached instances. Only the context passed on the first
 * call to each loader is used.
 */
package com.solrero.app.android.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's asset fonts, loaded once. Each getter names the role its text plays.
 */
public class FontUtils {

    private static Typeface regular;
    private static Typeface light;

    /**
     * A null field means the font has not been loaded yet, so the asset is read on the first call
     * and reused afterwards.
     */
    private static Typeface regular(Context context) {
        if (regular == null) {
            // Asset names are matched exactly, including case, so this name and the light font's
            // name must match the files as they are stored.
            regular = load(context, "Roboto_Regular.ttf");
        }
        return regular;
    }

    private static Typeface light(Context context) {
        if (light == null) {
            light = load(context, "roboto_light.ttf");
        }
        return light;
    }

    private static Typeface load(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), name);
    }

    public static Typeface getHeaderTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getTitleTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getNameTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getMenuTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getListTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getRowTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getRegularFont(Context context) {
        return regular(context);
    }

    public static Typeface getDefaultTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getTypeface(Context context) {
        return regular(context);
    }

    public static Typeface getPopupButtonTypeface(Context context) {
        return regular(context);
    }

    /**
     * Derives a bold style from the cached regular face on each call rather than loading a
     * separate bold asset.
     */
    public static Typeface getBoldFont(Context context) {
        return Typeface.create(regular(context), Typeface.BOLD);
    }

    public static Typeface getBodyTypeface(Context context) {
        return light(context);
    }

    public static Typeface getDetailTypeface(Context context) {
        return light(context);
    }

    public static Typeface getTextTypeface(Context context) {
        return light(context);
    }

    public static Typeface getHintTypeface(Context context) {
        return light(context);
    }

    public static Typeface getSubHeadingFont(Context context) {
        return light(context);
    }

    public static Typeface getLight(Context context) {
        return light(context);
    }
}
