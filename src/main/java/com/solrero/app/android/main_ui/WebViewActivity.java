/*
 * Adds analytics reporting to SuperWebViewActivity: onCreate keeps the "screen_name" extra, and
 * onStart sends an app view carrying the property id from SplashScreen.tracker and that name, each
 * set only when present.
 */
package com.solrero.app.android.main_ui;

import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class WebViewActivity extends SuperWebViewActivity {
	private String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenName = getIntent().getExtras().getString("screen_name");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Get tracker.

		Tracker tracker = EasyTracker.getInstance(this);

		if (tracker != null) {
			if (SplashScreen.tracker != null
					&& SplashScreen.tracker.getGoogleAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
				tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
			}
			// Without a name the hit is still sent, only without the screen dimension.
			if (screenName != null) {
				Log.d("Screen name Id", screenName);
				tracker.set("&cd", screenName);
			}
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}

}
