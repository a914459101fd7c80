/*
 * Hands the "URL" extra to an EventFetchTask and handles its reply: either it lists the videos,
 * or, when there is exactly one, it plays it straight away. onCreate clears the shared
 * VideoCache.videos, adds a header whose title is hidden, and creates the task with this activity
 * as ResponseCallback. onResponse then fills VideoCache.videos and attaches VideoListAdapter.
 * onItemClick reads the clicked row back from VideoCache.videos and opens VideoPlayActivityNew. A
 * reply with a message shows a dialog, and one that fails to parse closes the screen.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.VideoListAdapter;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.VideoCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends Activity implements AdapterView.OnItemClickListener, ResponseCallback, ActionListener {

	private String screenName;
	private ListView listView;
	private DialogHelper messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// VideoCache.videos is static and shared. Clearing it before the fetch keeps rows from an
		// earlier visit out of this list, since onItemClick indexes it directly.
		VideoCache.videos.clear();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.video_screen);

		messageDialog = new DialogHelper(this, this);

		Bundle extras = getIntent().getExtras();
		screenName = extras.getString("screen_name");

		listView = (ListView) findViewById(R.id.listview);

		ViewGroup headerLayout = (ViewGroup) this.getLayoutInflater().inflate(R.layout.list_header, listView, false);

		// The header is added before any adapter. Its title is hidden below, but the header still
		// takes position 0.
		listView.addHeaderView(headerLayout, null, false);

		TextView title = (TextView) headerLayout.findViewById(R.id.text_headertitle);
		title.setTypeface(FontUtils.getTypeface(this));
		title.setText(screenName);

		title.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);

		try {
			// This activity implements ResponseCallback, and onResponse parses the reply.
			new EventFetchTask(this, this, extras.getString("URL"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		setupBackNavigation();
	}

	public void onBack(View view) {
		this.finish();
	}

	/**
	 * Tapping position 3 reads VideoCache.videos.get(2), the third video, and plays its video_url.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Bundle extras = new Bundle();

		// the list header takes position 0
		ArrayList<String> videoRow = (ArrayList<String>) VideoCache.videos.get(position - 1);
		// Each row is [title, description, video_url, thumbnail_url], in the order
		// onResponse adds them.
		extras.putString("url", videoRow.get(2));
		extras.putString("screen_name", screenName + " : " + videoRow.get(0) + " : Video Play Screen");
		// VideoPlayActivityNew receives the video_url as "url" plus the chained screen name.
		Intent playVideo = new Intent(getApplicationContext(), VideoPlayActivityNew.class).putExtras(extras);

		startActivity(playVideo);

	}

	private void setupBackNavigation() {
		ImageView navBack = (ImageView) findViewById(R.id.navigation_back);
		navBack.setVisibility(View.VISIBLE);
		navBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A reply with a "message" key shows that text in a dialog and nothing else. Otherwise
	 * "result" must be an array. More than one entry fills VideoCache.videos in array order and
	 * sets the adapter. Exactly one opens the player and finishes this screen. An empty array
	 * leaves the list empty.
	 */
	@Override
	public void onResponse(String response) {
		try {

			JSONArray array = null;
			System.out.println(response);
			JSONObject jresp = new JSONObject(response);

			if (jresp.has("message")) {

				String message = jresp.getString("message");
				messageDialog.show(R.drawable.ic_launcher, MenuScreen.appInfo.getAppAlertTitle(), message, true);

			} else {

				array = jresp.getJSONArray("result");

				if (array.length() > 1) {
					// getString throws on a missing key, so an element lacking any of the four
					// fields stops the loop part-way. Rows already added stay in
					// VideoCache.videos, and the catch block closes the screen.
					for (int i = 0; i < array.length(); i++) {
						System.err.println(array.getJSONObject(i).getString("title"));
						ArrayList<String> singleResult = new ArrayList<String>();
						singleResult.add(array.getJSONObject(i).getString("title"));
						singleResult.add(array.getJSONObject(i).getString("description"));
						singleResult.add(array.getJSONObject(i).getString("video_url"));
						singleResult.add(array.getJSONObject(i).getString("thumbnail_url"));
						VideoCache.videos.add(singleResult);
					}
					VideoListAdapter adapter = new VideoListAdapter(this);
					listView.setAdapter(adapter);
				} else if (array.length() == 1) {
					Bundle extras = new Bundle();

					extras.putString("url", array.getJSONObject(0).getString("video_url"));
					Log.d("Video url is", jresp.getString("result"));
					extras.putString("screen_name", screenName + " : " + array.getJSONObject(0).getString("title") + " : Video Play Screen");
					Intent playVideo = new Intent(this, VideoPlayActivityNew.class);
					playVideo.putExtras(extras);

					startActivity(playVideo);
					// Finishing here means back from the player skips this one-item screen.
					finish();
				}
			}

		} catch (Exception e) {
			// Any parse failure closes the screen through onDialogNegative.
			onDialogNegative();
			e.printStackTrace();
		}
	}
    
    @Override
    public void onDialogPositive() {
    }

    @Override
    public void onDialogNegative() {
    	// Declining the dialog closes the video screen.
    	finish();
    }

    @Override
    public void onDialogDismiss() {
    }

	/**
	 * Reports a screen view named screen_name, using the analytics id from SplashScreen.tracker
	 * when it has one.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Enable Google Analytics
		// Get tracker.

		Tracker tracker = EasyTracker.getInstance(this);

		if (tracker != null) {
			if (SplashScreen.tracker != null && SplashScreen.tracker.getGoogleAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
				tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
			}
			Log.d("Screen name Id", screenName);
			// Set screen name.
			tracker.set("&cd", screenName);
			// Send a screen view.
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		// Pairs the screen's analytics with the shared EasyTracker instance when the screen leaves
		// view.
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

}
