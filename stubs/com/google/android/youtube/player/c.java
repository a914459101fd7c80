/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; the app calls it under these (obfuscated) names.
 * Stands in for YouTubeInitializationResult (an initialization error).
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum c {
    SERVICE_MISSING;

    /** isUserRecoverableError: installing the YouTube app resolves a missing service */
    public boolean a() {
        return this == SERVICE_MISSING;
    }

    /** getErrorDialog */
    public Dialog a(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
