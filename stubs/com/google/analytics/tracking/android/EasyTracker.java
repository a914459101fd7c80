/*
 * Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android.EasyTracker),
 * which Maven Central does not serve: one Tracker for the whole app, whose hits stay in memory.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /** Ends the activity's session. The hits are kept in memory, so there is nothing to dispatch. */
    public void activityStop(Activity activity) {
    }
}
