/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; it holds only the types and members the app calls.
 * YouTubeInitializationResult: an initialization error.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /** Installing the YouTube app resolves a missing service. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
