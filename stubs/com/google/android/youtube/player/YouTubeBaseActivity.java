/*
 * Stand-in for the YouTube Android Player API, which is not served on Maven Central and plays through the
 * YouTube app; it holds only the types and members the app calls.
 * YouTubeBaseActivity is the activity type that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
