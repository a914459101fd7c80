/*
 * Groups the schedule events of one date string. The date is set separately from the events, and
 * events are kept in the order addEvent is called.
 */
package com.solrero.app.android.utils;

import java.util.ArrayList;

/**
 * The events of one schedule date (yyyy-MM-dd).
 */
public class DateGroup {

    private String date;
    private final ArrayList<EventRecord> events = new ArrayList<EventRecord>();

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void addEvent(EventRecord event) {
        events.add(event);
    }

    /**
     * Returns the group's own list, so changes a caller makes to it appear in the group.
     */
    public ArrayList<EventRecord> getEvents() {
        return events;
    }
}
