package com.solrero.app.android.utils;

/**
 * A legislator as LegislatorListAdapter shows one: photo, name, "title, state" and party.
 */
public interface Legislator {

    String getPhotoUrl();

    String getName();

    String getTitle();

    String getState();

    String getParty();
}
