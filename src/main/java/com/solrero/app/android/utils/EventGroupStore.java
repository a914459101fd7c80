package com.solrero.app.android.utils;

import java.util.ArrayList;

/**
 * The Hill Day schedule's date groups, in the order Schedule pages through them.
 */
public class EventGroupStore {

    public static ArrayList<DateGroup> groups = new ArrayList<DateGroup>();
}
