package com.solrero.app.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;

/**
 * The events on the device calendar, as two lists sharing positions: eventIds.get(i) is the id of
 * the event titled eventTitles.get(i). Callers hold READ_CALENDAR before syncEvents.
 */
public class CalendarUtils {

    public static ArrayList<String> eventIds = new ArrayList<String>();
    public static ArrayList<String> eventTitles = new ArrayList<String>();

    public static void syncEvents(Context context) {
        eventIds.clear();
        eventTitles.clear();
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                eventIds.add(cursor.getString(0));
                eventTitles.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }
}
