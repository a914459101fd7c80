package com.solrero.app.android.utils;

import org.json.JSONObject;

/**
 * The upcoming event tapped in BrowsAllApointments, read by AgendaDetailsActivity.
 */
public class SelectedEvent {

    public static JSONObject event;
}
