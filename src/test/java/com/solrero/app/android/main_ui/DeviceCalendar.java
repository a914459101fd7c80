package com.solrero.app.android.main_ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test double for the device's calendar: a provider under the calendar authority holding its events
 * in memory (no SQLite, whose native library not every machine has), and the calendar app's part of
 * ACTION_EDIT (saving the prefilled event through that provider).
 */
public class DeviceCalendar extends ContentProvider {

    private final List<ContentValues> events = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
    }

    /** What the calendar app does with the app's ACTION_EDIT intent when the user saves. */
    public static Uri save(Context context, Intent edit) {
        ContentValues values = new ContentValues();
        values.put(Events.TITLE, edit.getStringExtra(Events.TITLE));
        values.put(Events.DESCRIPTION, edit.getStringExtra(Events.DESCRIPTION));
        values.put(Events.EVENT_LOCATION, edit.getStringExtra(Events.EVENT_LOCATION));
        values.put(Events.DTSTART, edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        values.put(Events.DTEND, edit.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        return context.getContentResolver().insert(Events.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues event : events) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = event.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues event = new ContentValues(values);
        event.put(Events._ID, events.size() + 1L);
        events.add(event);
        return ContentUris.withAppendedId(uri, events.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
