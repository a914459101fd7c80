package com.solrero.app.android.utils;

import java.util.ArrayList;

/**
 * One Hill Day event: its field values in the order Schedule.loadEvents adds them.
 */
public class EventRecord {

    private final ArrayList<String> values = new ArrayList<String>();

    public void addValue(String value) {
        values.add(value);
    }

    public ArrayList<String> getValues() {
        return values;
    }
}
