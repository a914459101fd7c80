/*
 * Shows one level of a server-driven category tree as a list and sends each tap to the matching
 * viewer. onCreate reads the incoming extras, starts one fetch whose URL comes from the lobbyday
 * resource bundle, and adds a header row that cannot be selected. onResponse parses the JSON reply
 * and then does one of three things: it fills the list with categories or content items, drills
 * straight into a lone subcategory, or opens a lone content item and finishes. onItemClick starts
 * a new instance of this activity for a tapped category, or opens a content item by its
 * content_type in an external app, a browser or another screen. requestType, isCategoryList and
 * the two item lists are shared by the response and click handlers, and screenName feeds both the
 * analytics view and the breadcrumb passed on.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import com.solrero.app.android.adapter.SocialShareAdapter;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.CategoryItem;
import com.solrero.app.android.utils.ContentItem;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own list-click, network-response and dialog-button listener, so the fetch tasks,
 * the ListView and the DialogHelper all call back into this instance.
 */
public class DisplayDynamicContent1 extends Activity implements
		AdapterView.OnItemClickListener, ResponseCallback, ActionListener {
	/**
	 * Replaced on every successful list response; the list always shows whichever adapter was
	 * built last.
	 */
	SocialShareAdapter adapter;
	private Context context;
	private DialogHelper dialogHelper;
	/**
	 * Row i of the visible data sits at ListView position i + 1, because the header occupies
	 * position 0.
	 */
	private ArrayList<CategoryItem> categories;
	private ArrayList<ContentItem> contentItems;

	/**
	 * Holds the incoming extras after onCreate, then is overwritten with each outgoing bundle
	 * built in the handlers.
	 */
	private Bundle extras;
	/**
	 * screenName grows by one segment per level, e.g. "Issues" becomes "Issues : Health" for a
	 * child screen and "Issues : Health : Details" for a detail screen.
	 */
	private String title,screenName, shortCode,share;
	private String categoryId;
	private boolean fromMenu;
	private ResourceBundle resourceBundle;

	private ListView listView;
	private TextView headerTitle;
	/**
	 * Selects the parsing branch in onResponse; both paths in onCreate and the drill-down set it
	 * to "category_sub".
	 */
	private String requestType;
	/**
	 * Non-null only while the Instagram package has a launch intent; onItemClick tests this rather
	 * than instagramInstalled.
	 */
	private Intent instagramIntent;
	private boolean instagramInstalled;
	private boolean firstResume = true;

	/**
	 * Set while parsing a response; onItemClick uses it to decide whether a tap opens a child
	 * category or a content item.
	 */
	boolean isCategoryList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the framework throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talking_points_list);
		// getLaunchIntentForPackage returns null when the package is not installed.
		instagramIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
		instagramInstalled = instagramIntent != null;
		firstResume = false;
		// Throws MissingResourceException if no lobbyday bundle is on the classpath, which aborts
		// onCreate.
		resourceBundle = ResourceBundle.getBundle("lobbyday");
		context = this;
		dialogHelper = new DialogHelper(this, this);
		categories = new ArrayList<CategoryItem>();
		contentItems = new ArrayList<ContentItem>();
		extras = getIntent().getExtras();
		// Each key is optional: an absent key leaves the field null or false, so a missing
		// from_menu selects the details request.
		if (extras != null) {

			if (extras.containsKey("title")) {
				title = extras.getString("title");
			}
			if (extras.containsKey("screen_name")) {
				screenName = extras.getString("screen_name");
			}
			if (extras.containsKey("short_code")) {
				shortCode = extras.getString("short_code");
			}
			if (extras.containsKey("from_menu")) {
				fromMenu = extras.getBoolean("from_menu");
			}
			if (extras.containsKey("share")) {
				share = extras.getString("share");
			}
			if (extras.containsKey("category_id")) {
				categoryId = extras.getString("category_id");
			}

		}

		// A menu launch asks for the top categories of shortCode; a launch from a parent category
		// asks for the children of categoryId.
		if (fromMenu) {
			requestType = "category_sub";
			new EventFetchTask(this,this,String.format(
					serviceUrl("CATEGORY"), shortCode)

			);
		} else {
			requestType = "category_sub";
			new EventFetchTask(this,this,
					String.format(serviceUrl("CATEGORY_DETAILS"), shortCode, categoryId)

			);
		}
		// The header is added here, before onResponse can call setAdapter; older platform versions
		// reject addHeaderView after an adapter is set.
		initViews();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from position to skip the header row, e.g. a tap on the first data row
		// gives position 1 and index 0.
		if (isCategoryList) {
			extras = new Bundle();

			extras.putString("screen_name", screenName+" : "+categories.get(position-1).getTitle());
			extras.putString("title", categories.get(position - 1).getTitle());

			extras.putString("short_code", shortCode);
			extras.putString("category_id", categories.get(position - 1).getCategoryId());
			// from_menu false makes the child instance fetch CATEGORY_DETAILS for the tapped
			// category_id.
			extras.putBoolean("from_menu", false);
			extras.putString("share", share);

			Intent intent = new Intent(this, DisplayDynamicContent1.class);

			intent.putExtras(extras);

			startActivity(intent);

		} else {

			// Dispatches on content_type; a null or unrecognised type does nothing on tap.
			if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("facebook")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The URI depends on whether and which Facebook app is installed; see
				// buildFacebookUrl.
				intent.setData(Uri.parse(buildFacebookUrl(this, contentItems.get(position - 1).getContent())));
				startActivity(intent);

			} else if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("twitter")) {
				// Opens the link with whichever installed app claims it, such as the network's app
				// or a browser.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(contentItems.get(position - 1).getContent()));
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(
						intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				if (list.isEmpty()) {
					intent = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse(contentItems.get(position - 1).getContent()));

				}

				startActivity(intent);
			} else if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("linkedin")) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(contentItems.get(position - 1).getContent()));
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(
						intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				if (list.isEmpty()) {
					intent = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse(contentItems.get(position - 1).getContent()));

				}

				startActivity(intent);
			}
			else if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("instagram")) {
				String instagramPackage = "com.instagram.android";


				// The intent was looked up in onCreate or on the last onRestart, so an install
				// made while this screen was stopped is seen.
				if (instagramIntent!=null){
					Log.d("Instagram ", "installed");
					Uri uri = Uri.parse(contentItems.get(position - 1).getContent());
					System.out.println("URI for data: " + uri);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Pins the view to the Instagram app; if that app cannot handle the URI, the
					// catch below reopens it without a package so any app can.
					intent.setPackage(instagramPackage);

					try {
						Log.d("Instagram ", "try");
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(contentItems.get(position - 1).getContent()));
						startActivity(i);
					}

				}else {
					// Without Instagram the link goes to any app that can view it, usually a
					// browser.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(contentItems.get(position - 1).getContent()));
					startActivity(intent);
				}
			}
			else if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("url")) {


				String url = normalizeUrl(contentItems.get(position - 1).getContent());

				// browser_compatible "1" forces an app chooser and skips the PDF and in-app page
				// handling below.
				if (contentItems.get(position - 1).getBrowserCompatible() !=null && contentItems.get(position - 1).getBrowserCompatible().equals("1")){

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(normalizeUrl(url)));
					context.startActivity(Intent.createChooser(intent,
							context.getString(R.string.chooseBrowserClient)));

					return;
				}
				// Any other scheme, such as mailto:, is ignored without feedback.
				if (!(url.startsWith("http://") || url.startsWith("https://"))) {
					return;
				}
				if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
					extras = new Bundle();
					Intent intent = new Intent(DisplayDynamicContent1.this,
							ViewDownload.class);
					intent.putExtra("pdf_title", contentItems.get(position - 1).getTitle());
					intent.putExtra("pdf_url",url);
					extras.putString("share", share);
					// screen_name goes on the intent directly while share goes through the bundle;
					// putExtras merges both into the same extras.
					intent.putExtra("screen_name", screenName+" : "+contentItems.get(position - 1).getTitle());
					intent.putExtras(extras);

					startActivity(intent);
				} else {
					// Everything else with an http or https scheme opens in TakeAction with the
					// normalised address.
					extras = new Bundle();
					if (url.length() == 0)
						return;
					if (!url.startsWith("http")) {
						url = "https://" + url;
					}

					Log.d("Take action url is", url);

					extras.putString("take_url", url);
					extras.putString("share", share);
					extras.putString("SUB_TITLE",
							contentItems.get(position - 1).getTitle());
					extras.putString("screen_name", screenName+" : "+contentItems.get(position - 1).getTitle()+" : Details");
					startActivity(new Intent(DisplayDynamicContent1.this,
							TakeAction.class).putExtras(extras));
				}
			}
			else if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("twitterfeed")) {
				// The feed URL is passed as stored, without normalisation.
				Bundle bundle = new Bundle();
				bundle.putString("URL", contentItems.get(position - 1).getContent());
				bundle.putString("screen_name",screenName+" : "+contentItems.get(position - 1).getTitle());
				startActivity(new Intent(DisplayDynamicContent1.this,
						LiveUpdateActivity.class).putExtras(bundle));

			}
			else if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("html")) {
				// Inline HTML is handed to TalkingPointsActivity as text, not as a URL.
				extras = new Bundle();
				extras.putString("HTML_DATA", contentItems.get(position - 1).getContent());
				extras.putString("SUB_TITLE", contentItems.get(position - 1).getTitle());
				extras.putString("share", share);
				extras.putString("screen_name", screenName+" : "+contentItems.get(position - 1).getTitle()+" : Details");
				startActivity(new Intent(DisplayDynamicContent1.this,
						TalkingPointsActivity.class).putExtras(extras));
			}
			else if (contentItems.get(position - 1).getContentType() != null && contentItems.get(position - 1).getContentType()
					.equals("pdf")) {
				// For the pdf type the content is used as the download URL exactly as stored, with
				// no scheme check.
				extras = new Bundle();
				Intent intent = new Intent(DisplayDynamicContent1.this,
						ViewDownload.class);
				intent.putExtra("pdf_title", contentItems.get(position - 1).getTitle());
				intent.putExtra("pdf_url", contentItems.get(position - 1).getContent());
				extras.putString("share", share);
				intent.putExtra("screen_name", screenName+" : "+contentItems.get(position - 1).getTitle());
				intent.putExtras(extras);
				startActivity(intent);
			}

		}
	}
	/*fb://facewebmodal/f?href=FB_PAGE_URL or URL or your Facebook profile ID.

	Example:
	fb://facewebmodal/f?href=http://www.facebook.com/PageName*/
	public String buildFacebookUrl(Context context,String url) {
		// Returns a Facebook-app URI when the app is installed: versions at or above the threshold
		// get the facewebmodal form, older ones the page form. When the package is absent,
		// NameNotFoundException makes it return the plain web URL unchanged.
		PackageManager packageManager = context.getPackageManager();
		try {
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) { //newer versions of fb app
				return "fb://facewebmodal/f?href=" + url;
			} else { //older versions of fb app
				return "fb://page/" + url;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return url; //normal web url
		}
	}
	/*
	 * Called when "back" button pressed.
	 */
	public void onBack(View v) {
		// Closes this level and returns to the previous screen, which is the parent category when
		// one was tapped.
		finish();

	}

	private void initViews() {

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		// Inflating with a null root leaves the header's own layout params unused; the ListView
		// assigns list params when it is added.
		View headerView = getLayoutInflater().inflate(R.layout.list_header,
				null);

		headerTitle = (TextView) headerView
				.findViewById(R.id.text_headertitle);

		headerTitle.setTypeface(FontUtils
				.getHeaderTypeface(getApplicationContext()));
		headerTitle.setText(title);

		// isSelectable false keeps the header from firing onItemClick, which is why every data
		// position is offset by one.
		listView.addHeaderView(headerView, null, false);
	}

	@Override
	public void onDialogPositive() {
	}

	@Override
	public void onDialogNegative() {
		// The negative button of any dialog shown here closes the screen, e.g. after an error or a
		// "No content found" message.
		finish();
	}

	@Override
	public void onDialogDismiss() {
	}

	@Override
	public void onResponse(String response) {
		JSONObject resultObject = null;
		try {
			// Any parse error or missing key ends handling in the outer catch, which shows "No
			// content found"; the list stays as it was.
			resultObject = new JSONObject(response);

			// A top-level message key means the server answered with a notice and no data, so
			// nothing is parsed.
			if (resultObject.has("message")) {
				String message = resultObject.getString("message");

				dialogHelper.show(R.drawable.ic_launcher,
						context.getString(R.string.app_name), message, true);

				return;

			}

			switch (requestType) {
			// Appends to categories without clearing them, so a repeated response here would
			// duplicate rows.
			case "category":
				if (resultObject.get("result") instanceof JSONArray) {
					JSONArray resultArray = resultObject.getJSONArray("result");

					if (resultArray.length() > 0) {
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject resultObject2 = resultArray
									.getJSONObject(i);
							CategoryItem categoryItem = new CategoryItem();
							categoryItem.setCategoryId(resultObject2.getString(
									"category_id").trim());
							categoryItem.setTitle(resultObject2.getString("title")
									.trim());
							categories.add(categoryItem);
						}

						adapter = new SocialShareAdapter(categories,
								DisplayDynamicContent1.this, 1);

						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
					}

				} else {
					try {

						String message = resultObject.getString("message");

						dialogHelper.show(R.drawable.ic_launcher, message,
								MenuScreen.appInfo.getAppAlertTitle(), true);

					} catch (Exception er) {

					}
				}
				break;
			case "category_sub":
				// An empty array changes nothing: no adapter is set and no dialog is shown.
				if (resultObject.get("result") instanceof JSONArray) {
					JSONArray resultArray = resultObject.getJSONArray("result");

					if (resultArray.length() > 0) {

						// A single entry is never shown as a one-row list; it is opened or drilled
						// into directly.
						if (resultArray.length() == 1) {
							JSONObject resultObject2 = resultArray
									.getJSONObject(0);
							if (resultObject2.has("category_id")) {
								// A lone subcategory triggers a second fetch for its children from
								// this same activity, extending the breadcrumb instead of starting
								// a new screen.
								isCategoryList = true;

								screenName = screenName+" : "+resultObject2.getString("title");

								requestType = "category_sub";
								new EventFetchTask(this,this,String.format(
										serviceUrl("CATEGORY_DETAILS"), shortCode,
										resultObject2.getString("category_id")
												.trim())

								);

								// Returns before any adapter is set; the list is filled when the
								// child response arrives.
								listView.deferNotifyDataSetChanged();
								return;

							} else {
								// A lone content item is opened at once, and the screen finishes
								// for html, pdf and accepted url types.
								isCategoryList = false;
								String titleContent = resultObject2.getString(
										"title").trim();
								String content = resultObject2.getString(
										"content").trim();
								String typeContent = resultObject2.getString(
										"content_type").trim();
								String browserCompatible = null;
								if (resultObject2.has("browser_compatible")){
									browserCompatible = resultObject2.getString(
											"browser_compatible").trim();
								}

								if (typeContent != null
										&& typeContent
												.equals("html")) {
									extras = new Bundle();
									extras.putString("HTML_DATA", content);
									extras.putString("SUB_TITLE", titleContent);
									extras.putString("share", share);
									extras.putString("screen_name", screenName+" : "+titleContent+" : Details");
									startActivity(new Intent(
											DisplayDynamicContent1.this,
											TalkingPointsActivity.class)
											.putExtras(extras));
									// Finishing removes this list from the back stack, so back
									// from the opened screen returns to the parent screen.
									finish();
								} else if (typeContent != null
										&& typeContent
												.equals("url")) {

									String url = normalizeUrl(content);
									 // Same browser-chooser shortcut as in onItemClick, but it
									 // also finishes this screen.
									 if (browserCompatible!=null && browserCompatible.equals("1")){

										 startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
												 Uri.parse(normalizeUrl(url))), getString(R.string.chooseBrowserClient)));

										 finish();

										 return;

									 }
									// A non-http link returns without finishing, leaving this
									// screen with an empty list.
									if (!(url.startsWith("http://") || url
											.startsWith("https://"))) {
										return;
									}

									if (url.endsWith(".pdf")
											|| url.endsWith(".PDF")) {
										extras = new Bundle();
										Intent intent = new Intent(
												context,
												ViewDownload.class);
										intent.putExtra("pdf_title",
												titleContent);
										intent.putExtra("pdf_url", url);
										extras.putString("share", share);
										intent.putExtra("screen_name", screenName+" : "+titleContent);
										intent.putExtras(extras);

										startActivity(intent);
										finish();
									} else {
										extras = new Bundle();
										if (url.length() == 0)
										{

											return;
										}



										if (!url.startsWith("http")) {
											url = "https://" + url;
										}

										Log.d("Take action url is", url);

										extras.putString("take_url", url);
										extras.putString("share", share);
										extras.putString("SUB_TITLE",
												titleContent);
										extras.putString("screen_name", screenName+" : "+titleContent+" : Details");
										startActivity(new Intent(context,
												TakeAction.class)
												.putExtras(extras));
										finish();
									}

								} else if (typeContent != null
										&& typeContent
												.equals("pdf")) {
									extras = new Bundle();
									Intent intent = new Intent(
											context,
											ViewDownload.class);
									intent.putExtra("pdf_title", titleContent);
									intent.putExtra("pdf_url", content);
									extras.putString("share", share);
									intent.putExtra("screen_name", screenName+" : "+titleContent);
									intent.putExtras(extras);

									startActivity(intent);
									finish();
								}
							}
							// Content types other than html, url and pdf end here with nothing
							// opened and the list left empty.
							return;
						}
						// Only categories is cleared; contentItems keeps anything added by an
						// earlier response in this instance.
						categories.clear();
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject resultObject2 = resultArray
									.getJSONObject(i);
							// isCategoryList is reassigned on every element, so the last element
							// decides which list is shown. For example, [category, content] shows
							// only contentItems.
							if (resultObject2.has("category_id")) {
								isCategoryList = true;
								CategoryItem categoryItem = new CategoryItem();
								categoryItem.setCategoryId(resultObject2.getString(
										"category_id").trim());
								categoryItem.setTitle(resultObject2.getString("title")
										.trim());
								categories.add(categoryItem);
							} else {
								isCategoryList = false;
								ContentItem contentItem = new ContentItem();
								contentItem.setTitle(resultObject2.getString("title")
										.trim());
								contentItem.setContent(resultObject2.getString(
										"content").trim());
								contentItem.setContentType(resultObject2.getString(
										"content_type").trim());

								if (resultObject2.has("browser_compatible")){
									contentItem.setBrowserCompatible(resultObject2.getString(
											"browser_compatible").trim());
								}else {
									contentItem.setBrowserCompatible(null);
								}


								contentItems.add(contentItem);
							}

						}

						// Category rows and content rows use different adapter modes; both keep
						// the header offset that onItemClick relies on.
						if (isCategoryList) {
							adapter = new SocialShareAdapter(categories,
									DisplayDynamicContent1.this, 1);
						} else {
							adapter = new SocialShareAdapter(contentItems,
									DisplayDynamicContent1.this, 2, true);
						}

						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
					}
				} else {
					try {
						// The message key was handled before the switch, so this normally shows
						// the default text. A failure while showing it, such as an unset
						// MenuScreen.appInfo, is swallowed.
						String message = resultObject.optString("message", "No content found");
						dialogHelper.show(R.drawable.ic_launcher, message,
								MenuScreen.appInfo.getAppAlertTitle(), true);
					} catch (Exception er) {

					}
				}
				break;

			default:
				break;
			}



		} catch (Exception e) {
			e.printStackTrace();
			// Shown for malformed JSON, a missing result key, or a missing title, content or
			// content_type in any element.
			dialogHelper.show(R.drawable.ic_launcher,
					context.getString(R.string.app_name), "No content found", true);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reports one app view per start, using screenName as passed in extras before any
		// drill-down lengthens it.
		Tracker tracker = EasyTracker.getInstance(this);
		if (tracker != null) {

			if (SplashScreen.tracker!=null) {
				if (SplashScreen.tracker.getGoogleAnalyticsId() != null) {
					Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
					// Points hits at the analytics property ID held by SplashScreen when one was
					// loaded; otherwise the tracker keeps its configured ID.
					tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
				}
			}



			Log.d("Screen name Id", screenName);
			// &cd is the screen-name parameter, so the breadcrumb path is what appears in
			// analytics reports.
			tracker.set("&cd", screenName);
			tracker.send(MapBuilder.createAppView().build());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Lets EasyTracker record that this activity has stopped.
		EasyTracker.getInstance(this).activityStop(this);
	}




	/**
	 * Joins the base address with the path stored under key; the result is a String.format pattern
	 * filled with shortCode, plus a category ID for details. A missing key throws
	 * MissingResourceException.
	 */
	private String serviceUrl(String key) {
		return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(key);
	}

	private String normalizeUrl(String url){
		Uri uri = Uri.parse(url);
		System.out.println(url);
		if(!uri.isAbsolute()){
			return prefixUrl(url);
		}
		return url;

	}

	private String prefixUrl(String url){
		System.out.println("https://" + url);
		// Always prefixes https, never http, for scheme-less links.
		return "https://" + url;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// firstResume is cleared in onCreate and never set again, so every restart re-checks
		// whether Instagram is installed.
		if(!firstResume) {
			instagramIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			instagramInstalled = instagramIntent != null;
		}
	}
}
