/*
 * Shows one category of remote content as a list of subcategories or content items, loaded from a
 * service whose URLs come from the "lobbyday" resource bundle. onCreate reads the intent extras,
 * starts an EventFetchTask and adds the list header. The JSON reply comes back through onResponse,
 * which fills the categories or contents list and sets the adapter. A single result skips the
 * list: it either fetches that subcategory or opens its content directly and closes this screen.
 * Tapping a subcategory opens a new instance of this activity for it, and tapping content opens an
 * HTML, PDF, take-action or browser screen by content type.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.adapter.CombinedListAdapter;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.CategoryItem;
import com.solrero.app.android.utils.ContentItem;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayDynamicContent extends Activity implements
		AdapterView.OnItemClickListener, ResponseCallback, ActionListener
{
	/**
	 * Rows are tapped through onItemClick; the adapter is set only in onResponse.
	 */
	private ListView listView;
	private DialogHelper dialogHelper;
	private TextView headerTitle;
	private Context context;

	private String title;
	/**
	 * Forwarded unchanged to every child screen and filled into every request URL.
	 */
	private String shortCode;
	/**
	 * Subcategories of the current category, read by onItemClick when showingSubcategories is
	 * true.
	 */
	private ArrayList<CategoryItem> categories;
	/**
	 * Content items, read by onItemClick when showingSubcategories is false.
	 */
	private ArrayList<ContentItem> contents;
	CombinedListAdapter adapter;
	private ResourceBundle resources;
	/**
	 * Tells onItemClick whether a tapped row indexes categories or contents.
	 */
	boolean showingSubcategories = false;

	private boolean fromMenu;

	/**
	 * Reused both for the incoming intent extras and for each outgoing bundle built on a tap or
	 * response.
	 */
	private Bundle extras;

	private String categoryId;
	/**
	 * Analytics path: each child screen gets this value plus " : " and the item title, so names
	 * build up level by level.
	 */
	private String screenName;
	private String share;
	/**
	 * Picks the branch of the switch in onResponse and must be set before each fetch starts.
	 */
	private String requestType;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView (R.layout.activity_talking_points_list);

		// Loads the "lobbyday" bundle that buildUrl reads the service base and endpoint patterns
		// from.
		resources = ResourceBundle.getBundle ("lobbyday");

		context = this;

		// This activity is also the ActionListener, so a negative dialog answer closes the screen.
		dialogHelper = new DialogHelper (this, this);

		categories = new ArrayList<CategoryItem> ();
		contents = new ArrayList<ContentItem> ();

		extras = getIntent ().getExtras ();

		// An extra that is absent leaves its field at null (or false for from_menu).
		if (extras != null)
		{
			if (extras.containsKey ("title"))
			{
				title = extras.getString ("title");
			}
			if (extras.containsKey ("screen_name"))
			{
				screenName = extras.getString ("screen_name");
			}
			if (extras.containsKey ("short_code"))
			{
				shortCode = extras.getString ("short_code");
			}

			if (extras.containsKey ("from_menu"))
			{
				fromMenu = extras.getBoolean ("from_menu");
			}

			if (extras.containsKey ("share"))
			{
				share = extras.getString ("share");
			}

			if (extras.containsKey ("category_id"))
			{
				categoryId = extras.getString ("category_id");
			}
		}

		// A menu launch fetches by short code alone; a launch from another level of this screen
		// also passes the category id.
		if (fromMenu)
		{
			requestType = "category_sub";
			new EventFetchTask (DisplayDynamicContent.this, this, String.format (
					buildUrl ("CATEGORY"), shortCode));
		}
		else
		{
			requestType = "category_sub";
			new EventFetchTask (DisplayDynamicContent.this, this, String.format (
					buildUrl ("CATEGORY_DETAILS"), shortCode, categoryId));
		}

		// Runs right after the fetch is created, so the list and header exist before onResponse
		// sets the adapter.
		setupListView ();
	}

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
	{
		// The list header occupies the first row
		position = position - 1;
		// Subcategory rows open this same activity one level deeper, with from_menu false so it
		// fetches the category's details.
		if (showingSubcategories)
		{
			extras = new Bundle ();
			extras.putString ("screen_name", screenName + " : " + categories.get (position).getTitle ());
			extras.putString ("title", categories.get (position).getTitle ());
			extras.putString ("short_code", shortCode);
			extras.putString ("category_id", categories.get (position).getCategoryId ());
			extras.putBoolean ("from_menu", false);
			extras.putString ("share", share);
			Intent i = new Intent (DisplayDynamicContent.this, DisplayDynamicContent.class);
			i.putExtras (extras);
			startActivity (i);
		} else {
			// Content type picks the viewer: "html" goes to TalkingPointsActivity, "url" to a
			// browser or TakeAction, "pdf" to ViewDownload; any other type does nothing.
			if (contents.get (position).getContentType () != null &&
					contents.get (position).getContentType ().equals ("html"))
			{
				extras = new Bundle ();
				extras.putString ("HTML_DATA", contents.get (position).getContent ());
				extras.putString ("SUB_TITLE", contents.get (position).getTitle ());
				extras.putString ("share", share);
				extras.putString ("screen_name", screenName + " : " + contents.get(position).getTitle() +
						" : Details");
				Intent htmlReader = new Intent (DisplayDynamicContent.this, TalkingPointsActivity.class);
				htmlReader.putExtras (extras);
				startActivity (htmlReader);
			}
			else if (contents.get (position).getContentType () != null &&
					contents.get (position).getContentType ().equals ("url"))
			{
				String url = toAbsoluteUrl (contents.get (position).getContent ());

				// browser_compatible "1" sends the URL to an external app through a chooser
				// instead of an in-app screen.
				if (contents.get (position).getBrowserCompatible () != null &&
						contents.get (position).getBrowserCompatible ().equals ("1"))
				{
					Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse (
							toAbsoluteUrl (url)));
					context.startActivity (Intent.createChooser (intent,
							context.getString (R.string.chooseBrowserClient)));
				}
				else
				{
					if (url.startsWith ("http://") || url.startsWith ("https://"))
					{
						// An http(s) link ending in .pdf or .PDF goes to the PDF viewer; other
						// http(s) links go to TakeAction.
						if (url.endsWith (".pdf") || url.endsWith (".PDF"))
						{
							extras = new Bundle ();
							Intent intent = new Intent (DisplayDynamicContent.this,
									ViewDownload.class);
							intent.putExtra ("pdf_title", contents.get (position).getTitle ());
							intent.putExtra ("pdf_url", url);
							extras.putString ("share", share);
							intent.putExtra ("screen_name", screenName + " : " + contents.get(position).getTitle());
							intent.putExtras (extras);
							startActivity (intent);
						} else {
							extras = new Bundle ();

							if (url.length () == 0) return;

							if (!url.startsWith ("http")) url = "https://" + url;

							Log.d ("Take action url is", url);

							extras.putString ("take_url", url);
							extras.putString ("share", share);
							extras.putString ("SUB_TITLE", contents.get (position).getTitle ());
							extras.putString ("screen_name", screenName + " : " + contents.get(position).getTitle() +
									" : Details");

							Intent htmlReader = new Intent (DisplayDynamicContent.this,
									TakeAction.class);
							htmlReader.putExtras (extras);
							startActivity (htmlReader);
						}
					}
				}
			}
			else if (contents.get (position).getContentType () != null &&
					contents.get (position).getContentType ().equals ("pdf"))
			{
				extras = new Bundle ();
				Intent intent = new Intent (context, ViewDownload.class);
				intent.putExtra ("pdf_title", contents.get (position).getTitle ());
				intent.putExtra ("pdf_url", contents.get (position).getContent ());
				extras.putString ("share", share);
				intent.putExtra ("screen_name", screenName + " : " + contents.get(position).getTitle());
				intent.putExtras (extras);
				startActivity (intent);
			}
		}
	}

	/**
	 * Closes the screen; it takes a View so it can serve as a click handler.
	 */
	public void onBack (View v)
	{
		finish ();
	}

	/**
	 * Needs title from onCreate's extras, because the header text is set only once here.
	 */
	private void setupListView ()
	{
		listView = (ListView) findViewById (R.id.listview);
		listView.setOnItemClickListener (this);

		// Prepare header
		View headerView = getLayoutInflater ().inflate (R.layout.list_header, null);

		headerTitle = (TextView) headerView.findViewById (R.id.text_headertitle);
		headerTitle.setTypeface (FontUtils.getHeaderTypeface (getApplicationContext ()));
		headerTitle.setText (title);

		// The header is added as not selectable, yet it still takes row 0, so onItemClick
		// subtracts one: a tap on row 3 reads item 2.
		listView.addHeaderView (headerView, null, false);
	}

	@Override
	public void onDialogNegative ()
	{
		finish ();
	}

	/**
	 * Parses the fetch reply; any JSON or other exception is only printed, so the list is not
	 * shown.
	 */
	@Override
	public void onResponse (String response)
	{
		try
		{
			JSONObject jsonObject = new JSONObject (response);
			// A top-level "message" means the server returned a notice instead of data; it is
			// shown in a dialog and nothing is parsed.
			if (jsonObject.has ("message"))
			{
				dialogHelper.show (R.drawable.ic_launcher, context.getString (R.string.app_name),
						jsonObject.getString ("message"), true);
				return;
			}

			// Switching on a String needs Java 7 or later; a value matching no case parses
			// nothing.
			switch (requestType)
			{
				case "category":
				{
					if (jsonObject.get ("result") instanceof JSONArray)
					{
						JSONArray result = jsonObject.getJSONArray ("result");
						if (result.length () > 0)
						{
							for (int i = 0; i < result.length (); i++)
							{
								JSONObject categoryObject = result.getJSONObject (i);
								CategoryItem categoryItem = new CategoryItem ();
								categoryItem.setCategoryId (categoryObject.getString ("category_id").trim ());
								categoryItem.setTitle (categoryObject.getString ("title").trim ());
								categories.add (categoryItem);
							}

							adapter = new CombinedListAdapter (categories, this, 1);
							listView.setAdapter (adapter);
							listView.setVisibility (View.VISIBLE);
						}
						else
						{
							showResponseMessage (jsonObject);
						}
					}
					else
					{
						showResponseMessage (jsonObject);
					}
					break;
				}

				case "category_sub":
				{
					if (jsonObject.get ("result") instanceof JSONArray)
					{
						JSONArray result = jsonObject.getJSONArray ("result");
						if (result.length () > 0)
						{
							// With exactly one result no list is shown: a category is fetched at
							// once, and content is opened and this screen is finished so Back
							// skips the empty level.
							if (result.length () == 1) // Bypasses an entire level of the structure
							{
								JSONObject direct = result.getJSONObject (0);

								if (direct.has ("category_id"))
								{
									showingSubcategories = true;

									// Append the sub-category title to the screen name
									screenName += (" : " + direct.getString ("title"));

									// The next reply is parsed by this same case, so a chain of
									// single subcategories is followed until a level has content
									// or more than one entry.
									requestType = "category_sub";
									new EventFetchTask (DisplayDynamicContent.this,
											DisplayDynamicContent.this,
											String.format (buildUrl ("CATEGORY_DETAILS"), shortCode,
													direct.getString ("category_id").trim ()));

									listView.deferNotifyDataSetChanged ();
								}
								else
								{
									showingSubcategories = false;

									String title = direct.getString ("title").trim ();
									String content = direct.getString ("content").trim ();
									String type = direct.getString ("content_type").trim ();
									String browserLaunch = null;

									if (direct.has ("browser_compatible"))
									{
										browserLaunch = direct.getString ("browser_compatible").trim ();
									}

									if (type != null && type.equals ("html"))
									{
										extras = new Bundle ();
										extras.putString ("HTML_DATA", content);
										extras.putString ("SUB_TITLE", title);
										extras.putString ("share", share);
										extras.putString ("screen_name", screenName + " : " + title +
												" : Details");
										Intent htmlReader = new Intent (DisplayDynamicContent.this,
												TalkingPointsActivity.class);
										htmlReader.putExtras (extras);
										startActivity (htmlReader);
										// Finishing here keeps the one-item level from staying on
										// the back stack.
										DisplayDynamicContent.this.finish ();
									}
									else if (type != null && type.equals ("url"))
									{
										String url = toAbsoluteUrl (content);

										// Same order of tests as in onItemClick, but each branch
										// also finishes this screen.
										if (browserLaunch != null && browserLaunch.equals ("1"))
										{
											Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse (
													toAbsoluteUrl (url)));
											startActivity (Intent.createChooser (intent,
													getString (R.string.chooseBrowserClient)));
											finish ();
										}
										else
										{
											if (url.startsWith ("http://") || url.startsWith ("https://"))
											{
												if (url.endsWith (".pdf") || url.endsWith (".PDF"))
												{
													extras = new Bundle ();
													Intent intent = new Intent (context,
															ViewDownload.class);
													intent.putExtra ("pdf_title", title);
													intent.putExtra ("pdf_url", url);
													extras.putString ("share", share);
													intent.putExtra ("screen_name", screenName + " : " + title);
													intent.putExtras (extras);
													startActivity (intent);
													finish ();
												} else {
													extras = new Bundle ();

													if (url.length () == 0) return;

													if (!url.startsWith ("http")) url = "https://" + url;

													Log.d ("Take action url is", url);

													extras.putString ("take_url", url);
													extras.putString ("share", share);
													extras.putString ("SUB_TITLE", title);
													extras.putString ("screen_name", screenName + " : " + title +
															" : Details");

													Intent htmlReader = new Intent (context,
															TakeAction.class);
													htmlReader.putExtras (extras);
													startActivity (htmlReader);
													finish ();
												}
											}
										}
									}
									else if (type != null && type.equals ("pdf"))
									{
										extras = new Bundle ();
										Intent intent = new Intent (context, ViewDownload.class);
										intent.putExtra ("pdf_title", title);
										intent.putExtra ("pdf_url", content);
										extras.putString ("share", share);
										intent.putExtra ("screen_name", screenName + " : " + title);
										intent.putExtras (extras);
										startActivity (intent);
										finish ();
									}
								}

								// Leaves the switch so the multi-result list below is not built
								// for a single result.
								break;
							}

							// Multiple results: clear previous categories and rebuild the list.

							categories.clear ();

							for (int i = 0; i < result.length (); i++)
							{
								JSONObject subCatObject = result.getJSONObject (i);
								if (subCatObject.has ("category_id"))
								{
									// The flag is overwritten for each element, so after the loop
									// it shows the kind of the last element.
									showingSubcategories = true;
									CategoryItem subCategoryItem = new CategoryItem ();
									subCategoryItem.setCategoryId (subCatObject.getString ("category_id").trim ());
									subCategoryItem.setTitle (subCatObject.getString ("title").trim ());
									categories.add (subCategoryItem);
								}
								else
								{
									showingSubcategories = false;
									ContentItem contentItem = new ContentItem ();
									contentItem.setTitle (subCatObject.getString ("title").trim ());
									contentItem.setContent (subCatObject.getString ("content").trim ());
									contentItem.setContentType (subCatObject.getString ("content_type").trim ());

									if (subCatObject.has ("browser_compatible"))
									{
										contentItem.setBrowserCompatible (subCatObject.getString ("browser_compatible").trim ());
									}
									else
									{
										contentItem.setBrowserCompatible (null);
									}

									contents.add (contentItem);
								}
							}

							// The adapter gets whichever list matches the flag, and onItemClick
							// then indexes that same list.
							if (showingSubcategories)
							{
								adapter = new CombinedListAdapter (categories, this, 1);
							}
							else
							{
								adapter = new CombinedListAdapter (contents, this, 2, true);
							}

							listView.setAdapter (adapter);
							listView.setVisibility (View.VISIBLE);
						}
						else
						{
							showResponseMessage (jsonObject);
						}
					}
					else
					{
						showResponseMessage (jsonObject);
					}
					break;
				}

				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	private void showResponseMessage (JSONObject jsonObject)
	{
		try
		{
			// Falls back to "No content found" when the reply has no "message".
			String msg = jsonObject.optString ("message", "No content found");

			// The server's "message" becomes the dialog title and the app's alert title becomes
			// its body.
			dialogHelper.show (R.drawable.ic_launcher, msg,
					MenuScreen.appInfo.getAppAlertTitle (), true);
		}
		catch (Exception e1)
		{
			// No app info for the alert; nothing to show
		}
	}

	@Override
	protected void onStart ()
	{
		super.onStart ();
		// Sends one app-view hit each time the screen starts, using the analytics id kept by
		// SplashScreen when there is one.
		final Tracker tracker = EasyTracker.getInstance (this);
		if (tracker != null)
		{
			if (SplashScreen.tracker != null)
			{
				if (SplashScreen.tracker.getGoogleAnalyticsId () != null)
				{
					Log.d ("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId ());
					tracker.set ("&tid", SplashScreen.tracker.getGoogleAnalyticsId ());
				}
			}

			Log.d ("Screen name Id", screenName);

			// "&cd" sets the screen name, so the hit is recorded under the screenName path built
			// from the extras.
			tracker.set ("&cd", screenName);
			tracker.send (MapBuilder.createAppView ().build ());
		}
	}

	@Override
	protected void onStop ()
	{
		super.onStop ();

		// Reports the stop to EasyTracker each time the activity leaves the foreground.
		EasyTracker.getInstance (this).activityStop (this);
	}

	@Override
	public void onDialogPositive () {}

	@Override
	public void onDialogDismiss () {}

	/**
	 * Joins the SERVICE_URL base with the endpoint pattern stored under key; callers pass the
	 * result to String.format, whose format specifiers take shortCode and then the category id in
	 * order.
	 */
	private String buildUrl (String key)
	{
		return resources.getString ("SERVICE_URL") + resources.getString (key);
	}

	private String toAbsoluteUrl (String url)
	{
		Uri uri = Uri.parse (url);

		System.out.println (url);

		if (!uri.isAbsolute ())
		{
			System.out.println ("https://" + url);
			return "https://" + url;
		}
		else
		{
			return url;
		}
	}
}
