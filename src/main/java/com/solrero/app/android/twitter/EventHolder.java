package com.solrero.app.android.twitter;

import java.util.ArrayList;
import java.util.List;

/**
 * The field values of the schedule event tapped in Schedule, read by EventDetails.
 */
public class EventHolder {

    public static List<String> eventFields = new ArrayList<String>();
}
