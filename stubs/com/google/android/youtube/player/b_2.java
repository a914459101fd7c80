/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; the app calls it under these (obfuscated) names.
 * Stands in for YouTubeBaseActivity, the activity type that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class b_2 extends Activity {
}
