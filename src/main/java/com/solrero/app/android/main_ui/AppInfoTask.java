/*
 * Parses a JSON payload given to the constructor on a background thread into an AppInfoStore of
 * per-section counts, share flags, short codes and directory settings, then reports the load to
 * analytics and to a listener. AsyncTask drives the order: onPreExecute shows a blocking progress
 * dialog, doInBackground delegates to parseAppInfo, and onPostExecute hands off to
 * onAppInfoLoaded, which dismisses the dialog and calls onAppInfoReady. The filled store is shared
 * through static fields on SplashScreen and MenuScreen, and the response's date is saved in the
 * "banner_firsttime" preferences.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.AppInfoStore;
import com.solrero.app.android.utils.DialogHelper;

import org.json.JSONObject;

public class AppInfoTask extends AsyncTask<String, Void, String> implements ActionListener{

	private final Context context;
	private ProgressDialog progressDialog;
	private final String jsonData;
	private final DialogHelper dialogHelper;
	private final AppInfoStore appInfoStore;
	private final AppInfoListener listener;
	private final SharedPreferences.Editor prefsEditor;
	/**
	 * Static, and only ever set to true in this class, when the directory section carries a
	 * directory_type; nothing here resets it, so it outlives the task.
	 */
	public static boolean hasDirectory;

	public interface AppInfoListener {
		void onAppInfoReady();
	}
	public AppInfoTask(Context context,String jsonData, AppInfoListener listener) {
		this.context = context;
		this.jsonData = jsonData;
		// The task itself is the dialog's ActionListener, so the negative button of the "No
		// content found" dialog finishes the hosting activity through onDialogNegative.
		dialogHelper = new DialogHelper(this.context, this);
		appInfoStore = new AppInfoStore();
		this.listener = listener;
		prefsEditor = context.getSharedPreferences("banner_firsttime", Context.MODE_PRIVATE).edit();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground; back and outside touches cannot cancel it,
		// so the screen stays blocked until onAppInfoLoaded dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	/**
	 * The params are ignored and the payload always comes from jsonData; the return is always
	 * null. Each getString throws JSONException when its key is missing, which jumps to the catch
	 * and skips every later section, the static hand-off and the date save, while setters already
	 * called keep their values.
	 */
	protected String parseAppInfo(String... params) {
		Log.d("App info service re", "" + jsonData);
		if (jsonData != null) {
			try {
				JSONObject response = new JSONObject(jsonData);
				String resultText = response.getString("result");
				Log.d("result data", resultText);
				// The value of "result" is read as text and parsed a second time, e.g.
				// {"result":"{\"videos\":{\"count\":\"3\"}}"} gives a videos count of "3".
				JSONObject result = new JSONObject(resultText);// Result
				if (result.has("upcoming_events")) {
					String s_value = result.getString("upcoming_events");
					appInfoStore.setUpcomingEvents(s_value);
				}
				if (result.has("key_topics")) {
					String s_value = result.getString("key_topics");
					if(s_value!=null) {
						JSONObject object = new JSONObject(s_value);
						appInfoStore.setKeyTopicsCount(object.getString("count"));
						appInfoStore.setKeyTopicsAllowShare(object.getString("allow_share"));
						appInfoStore.setKeyTopicsShortCode(object.getString("short_code"));
					}
				}
				if (result.has("videos")) {
					String s_value = result.getString("videos");
					if (s_value!=null) {
						JSONObject object = new JSONObject(s_value);
						appInfoStore.setVideosCount(object.getString("count"));
					}
				}

				if (result.has("advocacy_news")) {
					String s_value = result.getString("advocacy_news");
					if(s_value!=null) {
						JSONObject object = new JSONObject(s_value);
						appInfoStore.setAdvocacyNewsCount(object.getString("count"));
						appInfoStore.setAdvocacyNewsAllowShare(object.getString("allow_share"));
						appInfoStore.setAdvocacyNewsShortCode(object.getString("short_code"));
					}
				}

				if (result.has("take_action")) { 
					String s_value = result.getString("take_action");
					if(s_value!=null) {
					JSONObject object = new JSONObject(s_value);
					appInfoStore.setTakeActionCount(object.getString("count"));
					appInfoStore.setTakeActionAllowShare(object.getString("allow_share"));
					appInfoStore.setTakeActionShortCode(object.getString("short_code"));
					}
				}
				
				// The flag is set from the section's presence alone, before its nested fields are
				// read, so it stays set even if hd_schedule_type is missing.
				if (result.has("hillday_schedule")) {  
					appInfoStore.setHillDayEnabled(true);

					String s_value = result.getString("hillday_schedule");
					if(s_value!=null) {
					JSONObject object = new JSONObject(s_value);
					appInfoStore.setHillDayScheduleType(object.getString("hd_schedule_type"));
					appInfoStore.setHillDayIndividualType(object.getString("hd_individual_type"));
					}
				}
				// Unlike the other sections, every directory field is guarded by has(), so a
				// partial directory object never aborts parsing.
				if (result.has("directory")) {  
					appInfoStore.setDirectoryEnabled(true);

					String s_value = result.getString("directory");
					if(s_value!=null) {
					JSONObject object = new JSONObject(s_value);
					if(object.has("state_legislator_directory"))
					appInfoStore.setStateLegislatorDirectory(object.getString("state_legislator_directory"));
					if(object.has("sunlight_api_key"))
					appInfoStore.setSunlightApiKey(object.getString("sunlight_api_key"));
					if(object.has("directory_type"))
					{
						hasDirectory=true;
						if(object.has("directory_type"))
						{
							appInfoStore.setDirectoryType(object.getString("directory_type"));
						}
					}
					if(object.has("directory_code"))
						appInfoStore.setDirectoryCode(object.getString("directory_code"));
					if(object.has("directory_url"))
						appInfoStore.setDirectoryUrl(object.getString("directory_url"));
					if(object.has("congress_committee_highlight"))
						appInfoStore.setCongressCommitteeHighlight(object.getString("congress_committee_highlight"));
					if(object.has("congress_custom_data"))
						appInfoStore.setCongressCustomData(object.getString("congress_custom_data"));

					}
				}
				
				if (result.has("share_your_advocacy")) { 
					String s_value = result.getString("share_your_advocacy");
					if(s_value!=null) {
					JSONObject object = new JSONObject(s_value);
					appInfoStore.setShareAdvocacyCount(object.getString("count"));
					appInfoStore.setShareAdvocacyAllowShare(object.getString("allow_share"));
					appInfoStore.setShareAdvocacyShortCode(object.getString("short_code"));
					}
				}
				if (result.has("join_the_conversation")) { 
					String s_value = result.getString("join_the_conversation");
					if(s_value!=null) {
					JSONObject object = new JSONObject(s_value);
					appInfoStore.setJoinConversationCount(object.getString("count"));
					appInfoStore.setJoinConversationAllowShare(object.getString("allow_share"));
					appInfoStore.setJoinConversationShortCode(object.getString("short_code"));
					}
				}
				if (result.has("app_alert_title")) {
					String s_value = result.getString("app_alert_title");
					appInfoStore.setAppAlertTitle(s_value);
				}
				
				if (result.has("google_analytic_id")) {
					String s_value = result.getString("google_analytic_id");
					appInfoStore.setGoogleAnalyticsId(s_value);

				}
				// Shared state read by other screens, e.g. VideoPlayActivityNew and
				// WebViewActivity take the analytics id from SplashScreen.tracker in onStart. Only
				// reached when every earlier section parsed without an exception.
				SplashScreen.tracker = appInfoStore;
				MenuScreen.appInfo = appInfoStore;
				if (response.has("date")) {
					String serverDate = response.getString("date");
					System.out.println("server_timeissss===>" + serverDate
							+ "--->" + serverDate);
					saveServerDate(serverDate);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			// A dialog can only be shown from the UI thread, and this runs on the worker thread.
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialogHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name),"No content found", true);
				}
			});
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		onAppInfoLoaded(s);
	}

	@Override
	protected String doInBackground(String... params) {
		return parseAppInfo(params);
	}

	/**
	 * Runs on the UI thread with the null result. Sets the analytics property id when one was
	 * parsed, tags the hit with the splash screen name and sends an app view, then dismisses the
	 * dialog and calls the listener. The listener fires whether parsing succeeded, failed or had
	 * no data, so it must not assume the store is filled.
	 */
	protected void onAppInfoLoaded(String s) {
		super.onPostExecute(s);
		Tracker t = EasyTracker.getInstance(this.context);

		if (t != null) {
			if (appInfoStore != null && appInfoStore.getGoogleAnalyticsId() != null) {
				Log.d("Analutics Id", appInfoStore.getGoogleAnalyticsId());
				t.set("&tid", appInfoStore.getGoogleAnalyticsId());
			}
			Log.d("Screen name Id", context.getResources().getString(R.string.splash_name));
			t.set("&cd", context.getResources().getString(R.string.splash_name)
			);
			t.send(MapBuilder.createAppView().build());
		}

	progressDialog.dismiss();
	Log.d("ReadAppInfo Data", "hasToken true");
	if (listener != null) {
		listener.onAppInfoReady();
			}
	}

	@Override
	public void onDialogPositive() {
	}
	@Override
	public void onDialogNegative() {
		((Activity) context).finish();
	}
	@Override
	public void onDialogDismiss() {
	}
	/**
	 * commit() writes synchronously; it is called from parseAppInfo on the worker thread.
	 */
	private void saveServerDate(String date) {
		prefsEditor.putString("date", date);
		prefsEditor.commit();

	}
}
