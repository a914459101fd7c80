/*
 * Shows the home grid of feature tiles and keeps the shared app settings current when the user
 * comes back to this screen. onCreate picks the tile labels from the static appInfo, or from a
 * resource array when appInfo is not yet set, and hands them to MenuAdapter. Each return to the
 * screen makes onRestart start a network fetch and record in pendingRequest which reply it
 * expects. onResponse reads that field to decide whether to parse full app info through
 * AppInfoTask or to check a status flag that can trigger a second, full fetch. Analytics screen
 * views are sent from onStart.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.MenuAdapter;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.NetworkUtils;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.AppInfoStore;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuScreen extends Activity implements ResponseCallback,AppInfoTask.AppInfoListener,ActionListener{

	private MenuAdapter menuAdapter;
	private LinearLayout bannerLayout;
	/**
	 * Static and shared; NewsFeedActivity reads the alert title from it for its alerts.
	 */
	public static AppInfoStore appInfo;

	/**
	 * Either "app_info" or "app_info_status"; onResponse branches on it, so it must be assigned
	 * before every EventFetchTask this class starts.
	 */
	private String pendingRequest;

	private ImageView bannerImage;

	public static Tracker analyticsTracker;

	private AppInfoTask.AppInfoListener resultListener;
	private ResourceBundle bundle;

	private SharedPreferences bannerPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_screen);
		analyticsTracker = EasyTracker.getInstance(this);
		resultListener=this;

		// Holds the "date" value that getSavedDate feeds into the status request URL.
		bannerPrefs = getSharedPreferences("banner_firsttime", Context.MODE_PRIVATE);
		// Supplies SERVICE_URL, APP_INFO and APP_INFO_STATUS, which are joined to form the request
		// URLs.
		bundle = ResourceBundle.getBundle("lobbyday");

		bannerLayout = (LinearLayout) findViewById(R.id.lnr_baner);
		bannerImage = (ImageView) findViewById(R.id.bannerImage);

		findViewById(R.id.navigation_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.navigation_share).setVisibility(View.INVISIBLE);

		ArrayList<String> list = new ArrayList<String>();

		// A feature gets a tile only when its value is non-null and not the string "0", and tiles
		// appear in the order tested here. For example, a videos value of "0" and a key topics
		// value of "5" give a "Key Topics and Resources" tile but no "Videos" tile.
		if(appInfo!=null){

		if(appInfo.getUpcomingDates()!=null && !appInfo.getUpcomingDates().equals("0")){
			list.add("Upcoming Dates");
		}

		if(appInfo.getKeyTopics()!=null && !appInfo.getKeyTopics().equals("0")){
			list.add("Key Topics and Resources");
		}


		if(appInfo.getVideos()!=null && !appInfo.getVideos().equals("0")){
			list.add("Videos");
		}

		if(appInfo.getAdvocacyNews()!=null && !appInfo.getAdvocacyNews().equals("0")){
			list.add("Advocacy News");
		}

		if(appInfo.getTakeAction()!=null && !appInfo.getTakeAction().equals("0")){
			list.add("Take Action");
		}

		if (appInfo.getJoinConversation() != null
				&& !appInfo.getJoinConversation().equals("0")) {
			list.add("Join the Conversation");
		}

		if(appInfo.isHillDayEnabled()){
			list.add("Hill Day");
		}

		if(appInfo.isCongressionalDirectoryEnabled()){
			list.add("Congressional Directory");
		}

		if(appInfo.getShareExperience()!=null && !appInfo.getShareExperience().equals("0")){
			list.add("Share your Advocacy Experience");
		}

		String[] menuItemList = new String[list.size()];
		for(int i=0;i<list.size();i++){
			menuItemList[i]=list.get(i);
		}


		menuAdapter = new MenuAdapter(this, menuItemList);
		GridView gridview = (GridView) findViewById(R.id.GridView01);
		gridview.setAdapter(menuAdapter);
		}

		else{
			// Fallback when appInfo has not been loaded: the full label set from the icon_names
			// array is shown.
			String [] menuItemList=getResources().getStringArray(R.array.icon_names);
			menuAdapter=new MenuAdapter(this, menuItemList);
			GridView gridview = (GridView) findViewById(R.id.GridView01);
			gridview.setAdapter(menuAdapter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Tracker t =  EasyTracker.getInstance(this);

		if (t != null) {


			// Uses the tracking id loaded on the splash screen when there is one; otherwise the
			// tracker keeps its own id.
			if(SplashScreen.tracker !=null && SplashScreen.tracker.getGoogleAnalyticsId() != null){

				Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
				t.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
			}


			Log.d("Screen name Id", MenuScreen.this.getResources().getString(R.string.menu_name));

			t.set("&cd", getResources().getString(R.string.menu_name));
			t.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("onRestart===> (!menuAdapter.back)");
		// When navigating is false the whole app info is fetched again; otherwise only a status
		// check runs, keyed on the saved date.
		if(!menuAdapter.navigating){
			if(NetworkUtils.isNetworkAvailable(this)){
				// Set before the fetch so onResponse knows which reply is coming.
				pendingRequest="app_info";
				System.out.println("onRestart===> (!menuAdapter.back)");
				new EventFetchTask(this,this,getAppInfoUrl());
			}
		}else{
			if(NetworkUtils.isNetworkAvailable(this)){
				pendingRequest="app_info_status";
				String statusUrl = bundle.getString("SERVICE_URL")+ bundle.getString("APP_INFO_STATUS");
				// With no saved date no status request is sent, though pendingRequest has already
				// been set to "app_info_status".
				if(!getSavedDate().trim().equals("")){
					System.out.println("server_timeissss===>"+getSavedDate()+"--->"+getSavedDate());
					// Spaces are escaped by hand before the value is formatted into the URL
					// template, so a saved value "a b" is sent as "a%20b".
					String url=String.format(statusUrl, getSavedDate().replace(" ", "%20"));
					System.out.println("Url: "+url);
					new EventFetchTask(this, this, url);
				}	
			}
		}
		// Reset so that the next restart takes the full-refresh branch unless navigating is set to
		// true again.
		menuAdapter.navigating=false;
	}


	private String getAppInfoUrl(){
		return bundle.getString("SERVICE_URL") +bundle.getString("APP_INFO");
	}

	@Override
	public void onDialogPositive() {

	}

	@Override
	public void onDialogNegative() {

	}

	@Override
	public void onDialogDismiss() {

	}

	@Override
	public void onAppInfoReady() {



	}

	@Override
	public void onResponse(String result) {

		// A null result is ignored, and the menu stays as it was built.
		if(result!=null){
			if(pendingRequest.equals("app_info")){
				new AppInfoTask(MenuScreen.this,result,resultListener).execute();
			}else if(pendingRequest.equals("app_info_status")){
				try {
					JSONObject response = new JSONObject(result);
					// A true "result" starts a full app-info fetch, with pendingRequest switched
					// first so that reply goes to AppInfoTask. A false or unparseable reply ends
					// here.
					boolean status=response.getBoolean("result");
					System.out.println("boolean result: "+status);
					if(status){
						pendingRequest="app_info";
						new EventFetchTask(this, this, getAppInfoUrl());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private String getSavedDate(){

		// Returns "" when no date has been stored, which makes onRestart skip the status request.
		return bannerPrefs.getString("date", "");

	}
}
