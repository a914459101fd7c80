/*
 * Lists the items of an RSS feed and opens each one in WebViewActivity. Loading takes two
 * requests: the intent's URL returns JSON whose "result" holds the feed address, or whose
 * "message" is shown in a dialog, and awaitingFeed records which reply is expected. The second
 * reply starts FeedLoadTask, which reads and parses the feed from that address on a background
 * thread, fills feedItems and then shows the list. The list stays hidden until items arrive, and a
 * header row with the feed title sits above them.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.TalkingPointsAdapter2;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.rssfeed.RssItem;
import com.solrero.app.android.rssfeed.RssReader;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.IssueItem;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class NewsFeedActivity extends Activity implements ResponseCallback,ActionListener {

	/**
	 * Filled on the background thread by FeedLoadTask and bound to the list on the UI thread in
	 * onPostExecute.
	 */
	private final ArrayList<IssueItem> feedItems = new ArrayList<IssueItem>();
	private ListView newsListView;
	private String feedTitle;
	private ProgressDialog progressDialog;
	private DialogHelper dialogHelper;
	private JSONObject feedJson;
	/**
	 * True until the first JSON reply names the feed address; onResponse uses it to tell the two
	 * replies apart.
	 */
	private boolean awaitingFeed;
	private int selectedIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_feed);
		
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		dialogHelper = new DialogHelper(this, NewsFeedActivity.this);
		// This same Bundle is cleared and refilled on each item click and then passed to
		// WebViewActivity.
		final Bundle extras = getIntent().getExtras();
		// Used as the header text and as the analytics screen name.
		feedTitle=extras.getString("title");
		setupBackButton();
		setupListHeader();
		
		newsListView.setVisibility(View.INVISIBLE);
		
		
		try {
			String feedURL=extras.getString("URL");
			System.out.println("URL Data: "+feedURL);
			awaitingFeed = true;
			new EventFetchTask(this, this, feedURL);
			
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
	newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the header view added in setupListHeader, so list positions run
				// one ahead of feedItems indexes: the first item is position 1 and index 0.
				selectedIndex=position-1;
				extras.clear();
				extras.putString("subtitle",feedItems.get(selectedIndex).getTitle());
				
				extras.putString("linkorservice",feedItems.get(selectedIndex).getLink());
				extras.putBoolean("hideTitle", true);
				extras.putBoolean("enable_zoom", false);

				// Analytics screen name for the detail page; a feed title "T" and item title "I"
				// give "T : I : Details".
				extras.putString("screen_name", feedTitle+" : "+feedItems.get(selectedIndex).getTitle()+" : Details");

				startActivity(new Intent(NewsFeedActivity.this, WebViewActivity.class).putExtras(extras));
			}
		});
	}
	
	private void setupBackButton(){
		ImageView navBack = (ImageView) findViewById(R.id.navigation_back);
		navBack.setVisibility(View.VISIBLE);
		navBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setupListHeader() {
		newsListView = (ListView) findViewById(R.id.news_listview);
	    View header = getLayoutInflater().inflate(R.layout.list_header,newsListView,false);
	    TextView title = (TextView) header.findViewById(R.id.text_headertitle);
	    title.setText(feedTitle);
		title.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto_Regular.ttf"));
	    // Passing false for isSelectable keeps the header from acting as a list item, so tapping
	    // it does not reach the item click handler.
	    newsListView.addHeaderView(header,null,false);
	}

	@Override
	public void onDialogNegative() {
		// Dismissing the message dialog with its negative action closes the screen.
		finish();
	}

	@Override
	public void onResponse(String result) {
		try {
			if(awaitingFeed){
				feedJson=new JSONObject(result);
				// When the reply carries "message", that text is shown and no second request is
				// made. The dialog title comes from the static MenuScreen.appInfo, so that must
				// already be loaded.
				if(feedJson.has("message")){
					dialogHelper.show(R.drawable.ic_launcher, MenuScreen.appInfo.getAppAlertTitle(), feedJson.getString("message"), true);
				}else{
					awaitingFeed=false;
					// Requests the address in "result". The body of this second reply is not read:
					// the next branch passes the same address to FeedLoadTask, which downloads the
					// feed itself through RssReader.
					new EventFetchTask(this, this, feedJson.getString("result"));
				}
			}else{
				new FeedLoadTask(this,feedJson.getString("result")).execute();
			}
		}
		
		catch (JSONException | NullPointerException e) {
			// Parse failures are only logged, and the list then stays hidden.
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Tracker tracker =  EasyTracker.getInstance(this);

		if (tracker != null) {

			if(SplashScreen.tracker !=null && SplashScreen.tracker.getGoogleAnalyticsId() != null){

				Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
				tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
			}


			Log.d("Screen name Id", feedTitle);

			tracker.set("&cd", this.feedTitle);
			tracker.send(MapBuilder.createAppView().build());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private class FeedLoadTask extends AsyncTask<String, Void, Void> {
		IssueItem currentItem=null;
		final Context context;
		final String feedUrl;
		private final boolean recursive=false;

		public FeedLoadTask(Context context,String feedUrl){
			this.context = context;
			this.feedUrl = feedUrl;
		}
		

		@Override
		protected void onPreExecute() {
			/*
			 * Override to show a dialog to notify
			 * to wait for fetching data from server.
			 */
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}


		@Override
		protected Void doInBackground(String... params) {
			/*
			 * Override to perform fetching data from server.
			 */


			URL rssUrl;
			try {
				rssUrl = new URL(feedUrl);

				final com.solrero.app.android.rssfeed.RssFeed feed = RssReader.read(rssUrl);

				// Titles and links that are null or empty are stored as "", so the adapter and the
				// click handler never read null from them.
				for (final RssItem item : feed.getItems()) {

					currentItem=new IssueItem(); 
					/*
					 * Condition to handle exception Null pointer.
					 */
					if (item.getTitle()!=null && !item.getTitle().equals("")) {
						currentItem.setTitle(item.getTitle());
					}else{
						currentItem.setTitle("");
					}

					if (item.getLink()!=null && !item.getLink().equals("")) {
						currentItem.setLink(item.getLink());
					} else {
						currentItem.setLink("");
					}

					feedItems.add(currentItem);
				}

			} catch (MalformedURLException | SAXException e) {
				// Errors are only logged. Items parsed before the error are kept, and if there are
				// none onPostExecute shows the parse-failure dialog.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			System.out.println("Done "+feedItems.size());
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// An empty feed gets the same dialog as a failed parse, again titled from
			// MenuScreen.appInfo.
			if(feedItems.size()>0){
				TalkingPointsAdapter2 adapter = new TalkingPointsAdapter2(feedItems,NewsFeedActivity.this);
				newsListView.setAdapter(adapter);
				newsListView.setVisibility(View.VISIBLE);
			}else{
				dialogHelper.show(R.drawable.ic_launcher, MenuScreen.appInfo.getAppAlertTitle(), "Unable to parse RSS Feed.", true);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDialogPositive() {
		
	}

	@Override
	public void onDialogDismiss() {
		
	}
}
