/*
 * Shows one legislator's profile. Photo, title, contact links and social icons are filled in
 * synchronously from the legislator already chosen in LegislatorData, and then four sections load
 * one after another. The pendingServiceKey field drives the chain: onCreate requests bills,
 * onResponse parses bills and requests votes, then parses votes and starts BioFetchTask, and its
 * showBio starts CommitteeFetchTask through executeService. A failure in the bills, votes or bio
 * step hides that section and still starts the next request. The dir_type extra controls what is
 * shown: "basic" hides sponsorships and key votes, and only "pro" fills the sponsorship and
 * committee lists.
 */
package com.solrero.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.DialogUtils;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.Legislator2;
import com.solrero.app.android.utils.LegislatorData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Implements ResponseCallback so EventFetchTask replies arrive in onResponse, and ActionListener
 * for dialog button callbacks.
 */
public class LegislatorDetailedScreen extends Activity implements ResponseCallback, ActionListener {

	/**
	 * Taken from LegislatorData in onCreate; view fillers and click handlers read it, and it stays
	 * null if that lookup throws.
	 */
	private Legislator2 legislator;
	private ImageView facebookIcon;
	private ImageView twitterIcon;
	private ImageView youtubeIcon;
	private LinearLayout sponsorList;
	private LinearLayout listContainer;
	private LinearLayout keyVotesList;
	private LinearLayout bioList;
	private LinearLayout committeeList;
	private LinearLayout subCommitteeList;
	/**
	 * Matched against each bill's sponsor and cosponsor ids, and substituted into the votes, bio
	 * and committees URLs.
	 */
	private String bioId;
	/**
	 * The "lobbyday" bundle, which supplies the BILLS_SERVICE_URL, VOTES_SERVICE_URL,
	 * LEGISLATOR_BIO and LEGISLATOR_COMMITEES entries used to build request URLs.
	 */
	private ResourceBundle messages;
	/**
	 * Read from a boolean resource; true leaves rotation free and sets row text size 22 instead of
	 * 15.
	 */
	private boolean isTablet;
	private Context appContext;
	/**
	 * Names the request in flight: "billsServiceUrl", then "votesServiceUrl", then
	 * "legislatorBioUrl". onResponse and its catch block switch on it, so it must be set before
	 * each EventFetchTask starts.
	 */
	private String pendingServiceKey;
	/**
	 * Defaults to empty, so the contains checks for "basic" and "pro" are simply false when no
	 * extras arrive.
	 */
	private String directionType = "";
	/**
	 * Used only to label the analytics screen view in onStart.
	 */
	private String screenName;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legislator_detail_view_screen);
		// Both extras are optional; a missing bundle leaves directionType empty and screenName
		// null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			directionType = bundle.getString("dir_type", "");
			screenName = bundle.getString("screen_name");
		}
		listContainer = (LinearLayout) findViewById(R.id.listView);
		// Phones are locked to portrait; tablets keep the default orientation.
		isTablet = getResources().getBoolean(R.bool.deviceIsTablet);
		if (isTablet) {
			isTablet = true;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		appContext = getApplicationContext();
		messages = ResourceBundle.getBundle("lobbyday");
		try {
			// Any exception here, such as a missing selection, is only logged and leaves
			// legislator or bioId unset; the block below checks legislator for null before filling
			// text views.
			this.legislator = LegislatorData.getSelectedLegislator();
			this.bioId = legislator.getBioId();
			System.out.println("BIO ID :"+this.bioId);
			ImageView localImageView = (ImageView) findViewById(R.id.legislator_image_Layout_img);
			// Picasso shows the default profile picture while the photo loads.
			Picasso.with(this.getApplicationContext()).load(this.legislator.getPhotoUrl()).placeholder(R.drawable.default_profilepic).into(localImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupBackButton();
		final TextView profiles = (TextView) findViewById(R.id.legilator_details);
		profiles.setTypeface(FontUtils.getBodyTypeface(appContext));
		final TextView jobTitle = (TextView) findViewById(R.id.listTextView);
		jobTitle.setTypeface(FontUtils.getHeaderTypeface(appContext));
		final TextView officeAddress = (TextView) findViewById(R.id.legilator_office_add);
		officeAddress.setTypeface(FontUtils.getBodyTypeface(appContext));
		final TextView phone = (TextView) findViewById(R.id.phone);
		phone.setTypeface(FontUtils.getBodyTypeface(appContext));
		final TextView phone_text = (TextView) findViewById(R.id.phone_text);
		phone_text.setTypeface(FontUtils.getBodyTypeface(appContext));
		TextView webUrl = (TextView) findViewById(R.id.legilator_web_site);
		webUrl.setTypeface(FontUtils.getBodyTypeface(appContext));

		final TextView sponsorTitle = (TextView) findViewById(R.id.sponsership_title);
		sponsorTitle.setTypeface(FontUtils.getTitleTypeface(appContext));
		TextView votesTitle = (TextView) findViewById(R.id.KeyVotes_title);
		votesTitle.setTypeface(FontUtils.getTitleTypeface(appContext));

		final TextView commitees_text = (TextView) findViewById(R.id.committee_text);
		commitees_text.setTypeface(FontUtils.getTitleTypeface(appContext));
		final TextView commitees = (TextView) findViewById(R.id.commitees);
		commitees.setTypeface(FontUtils.getTitleTypeface(appContext));
		final TextView sub_commitees_text = (TextView) findViewById(R.id.sub_committee_text);
		sub_commitees_text.setTypeface(FontUtils.getTitleTypeface(appContext));

		TextView title_LegislatorBio = (TextView) findViewById(R.id.title_LegislatorBio);
		title_LegislatorBio.setTypeface(FontUtils.getTitleTypeface(appContext));

		facebookIcon = (ImageView) findViewById(R.id.facebook);
		twitterIcon = (ImageView) findViewById(R.id.twitter);
		youtubeIcon = (ImageView) findViewById(R.id.youtube);

		sponsorList = (LinearLayout) findViewById(R.id.ll_sponserViewList);
		keyVotesList = (LinearLayout) findViewById(R.id.ll_keyVotesViewList);
		bioList = (LinearLayout) findViewById(R.id.ll_bioDataViewList);
		// contains, not equals, so any dir_type with "basic" in it counts; the votes handler
		// repeats this check before drawing its list.
		if (this.directionType.contains("basic")) {
			sponsorList.setVisibility(View.GONE);
			keyVotesList.setVisibility(View.GONE);
		}
		committeeList = (LinearLayout) findViewById(R.id.ll_committee_information);
		subCommitteeList = (LinearLayout) findViewById(R.id.ll_sub_committee_information);
		// Must run after the three icon fields are bound above, because it changes their image and
		// enabled state.
		applySocialIcons();

		if (this.legislator != null) {
			String position = this.legislator.getPosition();
			// indexOf must exceed 1, so a comma at index 0 or 1 does not split and the whole
			// position is shown. For example, "Senator, Chair" has its comma at index 7, and the
			// title becomes the upper-cased name followed by ", Senator".
			if (position.indexOf(',') > 1) {
				// Only the part before the first comma is shown
				int i = position.indexOf(',');
				System.err.println("POSITION" + i + "NNNNNNNNN" + position);
				String firstPosition = position.substring(0, i);
				System.err.println(position);
				System.err.println(firstPosition);
				jobTitle.setText(this.legislator.getName().toUpperCase() +", "+ firstPosition);
			} else {
				jobTitle.setText(this.legislator.getName().toUpperCase() +", "+ this.legislator.getPosition());
			}
			// Both the text "null" and the empty string count as no website; the link is then made
			// invisible, and an invisible view receives no clicks.
			if (!this.legislator.getWebsite().equals("null") && !this.legislator.getWebsite().equals("")) {
				webUrl.setPaintFlags(webUrl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			} else {
				webUrl.setVisibility(View.INVISIBLE);
			}
			webUrl.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("linkorservice", "" + LegislatorDetailedScreen.this.legislator.getWebsite());
					bundle.putInt("type", 2);
					bundle.putString("subtitle", appContext.getString(R.string.menu_3));
					bundle.putBoolean("hideTitle", true);
					// Starting an activity from the application context rather than from the
					// activity requires FLAG_ACTIVITY_NEW_TASK.
					appContext
							.startActivity(new Intent(appContext, WebViewActivity.class).putExtras(bundle)
									.putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
			// The underline is applied before the emptiness check, so it is set even when the
			// address view is then hidden.
			officeAddress.setPaintFlags(officeAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			if (!this.legislator.getOfficeAddress().equals("null") && !this.legislator.getOfficeAddress().equals("")) {
				officeAddress.setText(this.legislator.getOfficeAddress());
			} else {
				officeAddress.setVisibility(View.INVISIBLE);
			}

			officeAddress.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					try {
						// geo:0,0 with a q parameter asks the map app to search the query text
						// rather than centre on coordinates; ", Washington, DC" is appended to
						// every address.
						Uri mapUri = Uri.parse("geo:0,0?q=" + legislator.getOfficeAddress() + ", " + "Washington, DC");
						Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
						mapIntent.setPackage("com.google.android.apps.maps");
						try {
							// getApplicationInfo throws NameNotFoundException when Google Maps is
							// absent, so a toast replaces startActivity; the intent is pinned to
							// that package, so no other map app is tried.
							getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
							startActivity(mapIntent);
						} catch (PackageManager.NameNotFoundException e) {
							Toast.makeText(getApplicationContext(), "Google Maps not installed Please installed first.", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			try {
				// Concatenating with "" turns the rank into text. Any non-empty rank marks a
				// senator: replace changes every "j" and "s", so "junior" becomes "Junior" and
				// "senior" becomes "Senior", and the senetor string is appended. An empty rank
				// gives the representative label.
				String stateRank = this.legislator.getStateRank() + "";
				if (stateRank.length() > 0) {
					String title = stateRank.replace("j", "J").replace("s", "S");
					title = title + " " + getString(R.string.senetor);
					profiles.setText(title);
				} else {
					profiles.setText(getString(R.string.representative));
				}

				// Without a usable number, only the phone_text view is hidden.
				if (!this.legislator.getPhoneNumber().equals("null") && !this.legislator.getPhoneNumber().equals("")) {
					phone.setPaintFlags(phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					phone.setText(this.legislator.getPhoneNumber());
				} else {
					phone_text.setVisibility(View.INVISIBLE);
				}

				phone.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						showCallDialog();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// A null legislator makes this call throw, and the catch below then skips every
			// network step.
			String legislatorId = this.legislator.getBioId();
			if (legislatorId != null) {
				if (MenuScreen.appInfo.getDirectoryUrl() != null || MenuScreen.appInfo.getDirectoryCode() != null) {
					// BILLS_SERVICE_URL from the lobbyday bundle is a format template that takes
					// the legislator id first and the service parameter second.
					String billsUrl = MenuScreen.appInfo.getDirectoryUrl() + "/services/" + String.format(this.messages.getString("BILLS_SERVICE_URL"), legislatorId, MenuScreen.appInfo.getDirectoryCode());
					pendingServiceKey = "billsServiceUrl";
					// This activity is passed as the callback, so the reply arrives in
					// onResponse under the "billsServiceUrl" key set just above.
					new EventFetchTask(this, this, billsUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last link of the chain: showBio calls it after the biography is handled, and it runs
	 * CommitteeFetchTask on the given URL; a failure to start is only logged.
	 */
	private void executeService(String url) {
		try {
			System.err.println("executeService-------------?" + url);
			new CommitteeFetchTask().execute(new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the navigation back arrow visible and closes the activity when it is tapped.
	 */
	private void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Appends one inflated row per item to linearLayout and makes that layout visible. Existing
	 * children are kept, so two calls on the same layout duplicate rows. Status "yes" shows a
	 * tick, "no" shows a cross, and anything else shows no icon. The type argument decides
	 * formatting: only the key votes title renders ordinary rows as HTML.
	 */
	private void populateRows(ArrayList<ListItem> listOfItems, String type, LinearLayout linearLayout) {
		linearLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < listOfItems.size(); i++) {
			// listContainer is passed only to resolve the row's layout params; attachToRoot false
			// keeps the row out of that container, and it is added to linearLayout below.
			final View rowView = LayoutInflater.from(this).inflate(R.layout.legislator_feeback_row, listContainer, false);
			ImageView indicator = (ImageView) rowView.findViewById(R.id.img);
			final TextView textView = (TextView) rowView.findViewById(R.id.text1);
			textView.setTypeface(FontUtils.getBodyTypeface(appContext));
			textView.setTextColor(Color.parseColor("#666666"));
			if (isTablet) {
				textView.setTextSize(22);
				textView.setPadding(0, 10, 0, 30);
			} else {
				textView.setTextSize(15);
				textView.setPadding(0, 0, 0, 16);
			}

			if (listOfItems.get(i).status != null) {
				if (listOfItems.get(i).status.equals("yes")) {
					indicator.setImageResource(R.drawable.tick_mark);
					indicator.setPadding(0, 0, 0, 0);
				} else if (listOfItems.get(i).status.equals("no")) {
					indicator.setPadding(0, 0, 0, 0);
					indicator.setImageResource(R.drawable.cross_mark);
				}
			}
			// Any text containing "false" is treated as a marker: every "false" is removed and a
			// red note is appended. This test comes before the key votes check, so it applies to
			// rows in every section.
			if (listOfItems.get(i).text.contains("false")) {
				Log.i("", "TAG" + listOfItems.get(i).text);
				String data = listOfItems.get(i).text.replace("false", "")
						+ "<br><font color=#FF0000><i>Not a member of Congress for this vote</i></font> <br><font color=#666666></font>";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					textView.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
				} else {
					textView.setText(Html.fromHtml(data));
				}
			} else {
				// Key vote texts carry "<br>" between number and question, so they need HTML
				// parsing; the "\n" added by formatLine is plain whitespace in HTML and does not
				// break the line.
				if (getString(R.string.title_KeyVotes).equals(type)) {
					if ("not voting".equals(listOfItems.get(i).status)) {
						String data = listOfItems.get(i).text
								+ "<br><font color=#FF0000 ><i>Member abstained from vote</i></font></font>";
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							textView.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
						} else {
							textView.setText(Html.fromHtml(data));
						}

					} else {
						// String concatenation calls ListItem.toString, which returns text.
						String data = "" + listOfItems.get(i);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							textView.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
						} else {
							textView.setText(Html.fromHtml(data));
						}

					}
				} else {
					// Bill rows and other non-vote rows get plain text, so formatBillLabel's
					// trailing newline does start a new line.
					textView.setText(listOfItems.get(i).text);
				}
			}
			rowView.setPadding(0, 0, 0, 16);
			linearLayout.addView(rowView);
		}
	}

	/**
	 * Closes the screen; the View parameter is unused.
	 */
	public void onBack(View paramView) {
		finish();
	}

	/**
	 * Dispatches on the tapped view's id. Facebook returns early on a null or empty id, while
	 * Twitter and YouTube build their web link from whatever id is stored. Any failure, including
	 * no app to handle the link, is only logged by the outer catch.
	 */
	public void socialNetwork(View paramView) {
		try {
			switch (paramView.getId()) {
			case R.id.facebook:
				if (this.legislator.getFacebookId() == null || this.legislator.getFacebookId().equals("")) {
					return;
				}
				final Intent pageIntent = new Intent(Intent.ACTION_VIEW);
				try {
					appContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
					pageIntent.setData(Uri.parse("fb://page/" + this.legislator.getFacebookId()));
				} catch (Exception e) {
					pageIntent.setData(Uri.parse("https://www.facebook.com/" + this.legislator.getFacebookId()));
				}
				startActivity(pageIntent);
				break;

			case R.id.twitter:

				String urlTwitter = "https://twitter.com/" + legislator.getTwitterId();
				Intent sharingIntentTwitter = new Intent(Intent.ACTION_VIEW);
				sharingIntentTwitter.setData(Uri.parse(urlTwitter));
				startActivity(sharingIntentTwitter);
				break;

			case R.id.youtube:
				String urlYouTube = "https://youtube.com/" + legislator.getYoutubeId();
				Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
				sharingIntent.setData(Uri.parse(urlYouTube));
				startActivity(sharingIntent);
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * An id counts as present only when it is non-null, not the text "null", and non-empty. A
	 * present id sets that icon's drawable; an absent one leaves the layout's image and makes the
	 * icon unclickable and disabled.
	 */
	private void applySocialIcons() {
		if (this.legislator != null) {
			String facebookId = this.legislator.getFacebookId();
			String twitterId = this.legislator.getTwitterId();
			String youtubeId = this.legislator.getYoutubeId();

			try {

				if (youtubeId != null && !youtubeId.equals("null") && youtubeId.length() > 0) {
					youtubeIcon.setImageResource(R.drawable.you_tube);
				} else {
					youtubeIcon.setClickable(false);
					youtubeIcon.setEnabled(false);

				}

				if (twitterId != null && !twitterId.equals("null") && twitterId.length() > 0) {
					twitterIcon.setImageResource(R.drawable.twitter_);
				} else {
					twitterIcon.setClickable(false);
					twitterIcon.setEnabled(false);

				}

				if (facebookId != null && !facebookId.equals("null") && facebookId.length() > 0) {
					facebookIcon.setImageResource(R.drawable.facebook_);
				} else {
					facebookIcon.setClickable(false);
					facebookIcon.setEnabled(false);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json;
			switch (pendingServiceKey) {
			case "billsServiceUrl":
				json = new JSONObject(response);
				System.out.println("billsServiceUrl JSON RESPONSE : " + response);
				// json.get throws if "result" is missing, which leads to the catch path; a result
				// that is not an array hides the sponsorship list.
				if(json.get("result") instanceof JSONArray){
					JSONArray resultArray = json.getJSONArray("result");
					if (resultArray.length() > 0) {
						ArrayList<ListItem> items = new ArrayList<>();
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject j = resultArray.getJSONObject(i);
							String sponsorStatus = null;

							// A bill is marked "yes" when the legislator is its sponsor or appears
							// among its cosponsors; otherwise status stays null and no icon is
							// drawn. The cosponsor loop does not stop at a match, but later ids
							// cannot clear an earlier "yes".
							if (j.getString("sponsor_id").equals(bioId)) {
								sponsorStatus = "yes"; // sponsor or co sponsor info
							} else if(j.get("cosponsors") instanceof JSONArray){
									JSONArray cosponsors = j.getJSONArray("cosponsors");
									if (cosponsors.length() > 0) {
										sponsorStatus = null;
										for (int k = 0; k < cosponsors.length(); k++) {
											if (cosponsors.getString(k).equals(this.bioId)) {
												sponsorStatus = "yes";
											}
										}
									} else {
										sponsorStatus = null;
									}
								
							}else{
								System.out.println("No instance of JSON ARRAy");
							}
							// Example: bill_type "hr" and number "1234" give "HR 1234\n", followed
							// by the official title.
							items.add(new ListItem(formatBillLabel(j.getString("bill_type"), j.getString("number")) + j.getString("official_title"), sponsorStatus));
						}
						// Items are built for every dir_type but drawn only when it contains
						// "pro".
						if (this.directionType.contains("pro")) {
							populateRows(items, getString(R.string.title_LegislationSponsorship), sponsorList);
						}
					} else {
						sponsorList.setVisibility(View.GONE);
					}
				}else{
					sponsorList.setVisibility(View.GONE);
				}

				// The votes request goes out after the bills result, whatever that contained; this
				// inner try keeps a failure to start it away from the outer catch.
				try {
					if (MenuScreen.appInfo.getDirectoryUrl() != null || MenuScreen.appInfo.getDirectoryCode() != null) {
						String votesUrl = MenuScreen.appInfo.getDirectoryUrl() + "/services/"
								+ String.format(this.messages.getString("VOTES_SERVICE_URL"), this.bioId, MenuScreen.appInfo.getDirectoryCode());
						this.pendingServiceKey = "votesServiceUrl";
						new EventFetchTask(this, this, votesUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case "votesServiceUrl":
				json = new JSONObject(response);
				System.out.println("votesServiceUrl JSON RESPONSE : " + response);
				// Same shape check as for bills: a missing "result" goes to the catch path, and a
				// result that is not an array hides the key votes list.
				if(json.get("result") instanceof JSONArray){
					JSONArray resultArray = json.getJSONArray("result");
					if (resultArray.length() > 0) {
						if (!this.directionType.contains("basic")) {
							findViewById(R.id.ll_keyVotesViewList).setVisibility(View.VISIBLE);
						}
						ArrayList<ListItem> items = new ArrayList<>();
						if (!this.directionType.contains("basic")) {
							TextView keyVotes_under = (TextView) findViewById(R.id.keyVotes_under);
							keyVotes_under.setText("Green check marks indicate bills for which the member has voted. \"Nay\"votes have a red \"X\".");
						}
						for (int i = 0; i < resultArray.length(); i++) {
							JSONObject j = resultArray.getJSONObject(i);
							JSONObject metadata = j.getJSONObject("vote-metadata");
							String voteQuestion = metadata.getString("vote-question");
							// Through formatLine, a missing legis_num becomes "", so the row then
							// opens with an empty line before the question.
							String voteNumber = formatLine(metadata.getString("legis_num"));
							String votedata = null;
							// Yea, Aye, yep and yes map to "yes"; No and nay map to "no"; "not
							// voting" keeps its text so populateRows can add the abstention note.
							// Comparisons ignore case. Any other vote, or votedata that is not an
							// object, leaves status null and the row without an icon.
							if(j.get("votedata") instanceof JSONObject){
								JSONObject votedataresults = j.getJSONObject("votedata");
								String vote = votedataresults.getString("vote");

								if (vote.equalsIgnoreCase("Yea") || vote.equalsIgnoreCase("Aye") || vote.equalsIgnoreCase("yep") || vote.equalsIgnoreCase("yes")) {
									votedata = "yes"; // Yes Info
								} else if (vote.equalsIgnoreCase("No") || vote.equalsIgnoreCase("nay")) {
									votedata = "no";
								} else if (vote.equalsIgnoreCase("not voting")) {
									votedata = "not voting";
								}
							}else{
								System.out.println( "votedata is a string");
							}

							// The "<br>" is what separates number and question on screen, because
							// populateRows renders key votes as HTML.
							String message = voteNumber + "<br>" + voteQuestion;
							ListItem resultListItem = new ListItem(message, votedata);
							items.add(resultListItem);
						}
						if (!this.directionType.contains("basic")) {
							populateRows(items, getString(R.string.title_KeyVotes), keyVotesList);
						}
					} else {
						keyVotesList.setVisibility(View.GONE);
					}
				}else{
					keyVotesList.setVisibility(View.GONE);
				}

				// The biography result goes to showBio, not back to onResponse, so after this the
				// key only matters if another reply or failure reaches this method.
				if (MenuScreen.appInfo != null) {
					// trim strips surrounding whitespace from the directory URL before the
					// LEGISLATOR_BIO path and bioId are appended.
					String bioUrl = MenuScreen.appInfo.getDirectoryUrl().trim() + getLocalizedString("LEGISLATOR_BIO") + this.bioId;
					pendingServiceKey = "legislatorBioUrl";
					try {
						System.out.println( "votedata is a string@@-->?"+bioUrl);
						new BioFetchTask().execute(new String[] { bioUrl });
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;

			default:
				System.out.println(response);
				break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			// Resumes the chain from the step that failed. A bills failure hides sponsorships and
			// requests votes, a votes failure hides key votes and starts the bio fetch, and a
			// bio-keyed failure hides the bio section. These calls have no try of their own, so an
			// exception here propagates out of onResponse.
			switch (pendingServiceKey) {
			case "billsServiceUrl":
				sponsorList.setVisibility(View.GONE);
				if (MenuScreen.appInfo.getDirectoryUrl() != null || MenuScreen.appInfo.getDirectoryCode() != null) {
					String votesUrl = MenuScreen.appInfo.getDirectoryUrl() + "/services/"
							+ String.format(this.messages.getString("VOTES_SERVICE_URL"), this.bioId, MenuScreen.appInfo.getDirectoryCode());
					this.pendingServiceKey = "votesServiceUrl";
					new EventFetchTask(this, this, votesUrl);
				}
				break;
			case "votesServiceUrl":
				keyVotesList.setVisibility(View.GONE);
				if (MenuScreen.appInfo != null) {
					String bioUrl = MenuScreen.appInfo.getDirectoryUrl().trim() + getLocalizedString("LEGISLATOR_BIO") + this.bioId;
					pendingServiceKey = "legislatorBioUrl";
					System.out.println( "votedata is a string@@-->?"+bioUrl);
					new BioFetchTask().execute(new String[] { bioUrl });
					break;
				}
				break;
			case "legislatorBioUrl":
				bioList.setVisibility(View.GONE);
				break;
			default:
			}

		}
	}

	/**
	 * ResourceBundle.getString throws MissingResourceException when the lobbyday bundle lacks the
	 * key.
	 */
	private String getLocalizedString(final String key) {
		return messages.getString(key);
	}

	/**
	 * Returns "" when both parts are null, both are empty (a null type counts as empty), or both
	 * are the text "null". Otherwise the type is upper-cased with Locale.ENGLISH so device locale
	 * rules cannot change its letters, and the result ends in a newline; for example, "s" and "42"
	 * give "S 42\n".
	 */
	private String formatBillLabel(String billType, String number) {
		if (billType == null && number == null) {
			return "";
		}
		if (((billType != null) ? billType.length() : 0) == 0 && number.length() == 0) {
			return "";
		}
		if (billType != null && billType.equals("null") && number.equals("null")) {
			return "";
		}
		StringBuilder label = new StringBuilder();
		if (billType != null) {
			billType = billType.toUpperCase(Locale.ENGLISH);
		}
		label.append(billType).append(" ").append(number).append("\n");
		return label.toString();
	}

	/**
	 * Turns null, empty and the text "null" alike into "", and ends any other line with a newline;
	 * for example, "H R 5" becomes "H R 5\n".
	 */
	private String formatLine(String line) {
		if (line == null) {
			return "";
		}
		if (line.length() == 0) {
			return "";
		}
		if (line.equals("null")) {
			return "";
		}
		return line + "\n";
	}

	/**
	 * Raw AsyncTask: shows a progress dialog, downloads and parses the committees JSON off the
	 * main thread, and draws committee and subcommittee rows back on the main thread.
	 */
	private class CommitteeFetchTask extends AsyncTask {

		protected Object doInBackground(Object... params) {
			return fetchJson((String[])params);
		}

		/**
		 * Downloads the given URL and parses the response as JSON.
		 * 
		 * @param param
		 *            The URL of the service call.
		 * @return the parsed response, or null if it is not valid JSON
		 */
		protected JSONObject fetchJson(String... param) {
			// fetchText never returns null, so a failed download yields an empty or partial
			// string; new JSONObject then throws, and the task result is null.
			try {
				return new JSONObject(fetchText(param[0]));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Lines are joined without separators, which JSON parsing tolerates; any read error is
		 * logged and whatever was read so far is returned.
		 */
		public String fetchText(String uri) {
			final StringBuilder sb = new StringBuilder();

			try {
				final InputStream is = openUrlStream(uri);
				final BufferedReader br = new BufferedReader(new InputStreamReader(is));

				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return sb.toString();
		}

		protected void onPostExecute(Object result) {
			handleCommittees((JSONObject) result);
		}

		/**
		 * Expects a "results" array whose entries carry a boolean "subcommittee" and a "name". All
		 * names are split into two lists before any row is drawn, so a bad entry raises
		 * JSONException before anything appears. Rows are inflated for any dir_type, but they are
		 * added, and their sections made visible, only when it contains "pro". Every path ends by
		 * dismissing the progress dialog.
		 */
		protected void handleCommittees(JSONObject result) {
			super.onPostExecute(result);

			Log.e("", "Result of JSON: " + result);
			if (result != null) {
				try {
					JSONArray data = result.getJSONArray("results");
					if (data.length() > 0) {
						ArrayList<String> committees = new ArrayList<>();
						ArrayList<String> subcommittees = new ArrayList<>();
						for (int i = 0; i < data.length(); i++) {
							final boolean subcommittee = data.getJSONObject(i).getBoolean("subcommittee");
							if (subcommittee) {
								subcommittees.add(data.getJSONObject(i).getString("name"));
								System.out.println("###### subcommittee:" + i + ":" + data.getJSONObject(i).getString("name"));
							} else {
								committees.add(data.getJSONObject(i).getString("name"));
								System.out.println("###### committee:" + i + ":" + data.getJSONObject(i).getString("name"));
							}
						}
						if (committees.size() > 0) {
							if (directionType.contains("pro")) {
								committeeList.setVisibility(View.VISIBLE);
							}
							for (int i = 0; i < committees.size(); i++) {
								final View rowView = getLayoutInflater().inflate(R.layout.committee_information_list, listContainer, false);
								final TextView textView = (TextView) rowView.findViewById(R.id.tv_committee_inforamtion);
								textView.setTypeface(FontUtils.getBodyTypeface(getApplicationContext()));
								if (isTablet) {
									textView.setTextSize(22);
								} else {
									textView.setTextSize(15);
								}
								textView.setText(committees.get(i));
								if (directionType.contains("pro")) {
									committeeList.addView(rowView);
								}
							}
						}
						if (subcommittees.size() > 0) {
							if (directionType.contains("pro")) {
								subCommitteeList.setVisibility(View.VISIBLE);
							}
							for (int i = 0; i < subcommittees.size(); i++) {
								final View rowView = getLayoutInflater().inflate(R.layout.committee_information_list, listContainer, false);
								final TextView textView = (TextView) rowView.findViewById(R.id.tv_committee_inforamtion);
								textView.setTypeface(FontUtils.getBodyTypeface(getApplicationContext()));
								if (isTablet) {
									textView.setTextSize(22);
								} else {
									textView.setTextSize(15);
								}
								textView.setText(subcommittees.get(i));

								if (directionType.contains("pro")) {
									subCommitteeList.addView(rowView);
								}
							}
						}

						DialogUtils.dismissProgressDialog();
					} else {
						DialogUtils.dismissProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.dismissProgressDialog();
				}
			} else {
				DialogUtils.dismissProgressDialog();
			}

		}

		/**
		 * Runs on the main thread before doInBackground, so the dialog is showing before the
		 * download starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.createProgressDialog(LegislatorDetailedScreen.this, getString(R.string.progressDialogMessage), "");
			DialogUtils.showProgressDialog();
		}

	}

	/**
	 * Opens a plain HttpURLConnection and returns its body stream, which the caller closes.
	 * getInputStream throws IOException for HTTP error statuses, and fetchText logs it.
	 */
	private InputStream openUrlStream(final String uri) throws IOException {
		System.out.println("Calling certificate authority");
		final URL url = new URL(uri);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		return conn.getInputStream();
	}

	/**
	 * Fetches the biography page with Jsoup off the main thread, shows its paragraph text, and
	 * then starts the committees step.
	 */
	private class BioFetchTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return fetchBio((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBio((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.createProgressDialog(LegislatorDetailedScreen.this, getString(R.string.progressDialogTitle), "");
			DialogUtils.showProgressDialog();
		}

		/**
		 * Downloads the given page and returns the text of its paragraphs.
		 * 
		 * @param param
		 *            The URL of the biography page.
		 * @return the paragraph text, or an empty string on failure
		 */
		protected String fetchBio(String... param) {

			try {
			// The timeout is 30000 ms; select("p").text() joins the text of every paragraph on the
			// page with spaces and drops all other markup.
			Document doc = Jsoup.parse(new URL(param[0]), 30000);
			return doc.select("p").text();
			} catch (IOException e) {
			e.printStackTrace();
			return "";
			}
		}

		/**
		 * Dismisses the progress dialog first and shows the text only when it is non-empty. It
		 * always goes on to request committees, so an empty or failed biography does not stop that
		 * step. The committees template receives bioId through String.format with the default
		 * locale.
		 */
		protected void showBio(String result) {
			try {
				DialogUtils.dismissProgressDialog();
				if (result != null && !result.equals("") && result.length() > 0) {
					bioList.setVisibility(View.VISIBLE);
					TextView tvLegislatorBioText = (TextView) findViewById(R.id.tv_legislatorBioText);
					tvLegislatorBioText.setTypeface(FontUtils.getBodyTypeface(getApplicationContext()));
					tvLegislatorBioText.setText(result);
				}
			} catch (Exception e) {
				bioList.setVisibility(View.GONE);
				e.printStackTrace();
			}
			super.onPostExecute(result);
			if (MenuScreen.appInfo != null) {
				String committeesTemplate = MenuScreen.appInfo.getDirectoryUrl().trim() + getLocalizedString("LEGISLATOR_COMMITEES");
				String committeesUrl = String.format(Locale.getDefault(), committeesTemplate, bioId);
				executeService(committeesUrl);
			}
		}

	}
	/**
	 * ActionListener callbacks; only the negative one acts, and it closes the screen.
	 */
	@Override
	public void onDialogNegative() {
		finish();
	}

	@Override
	public void onDialogPositive() { }

	@Override
	public void onDialogDismiss() { }

	/**
	 * One display row. text may hold HTML and the "false" marker; status is "yes", "no", "not
	 * voting" or null, and it picks the icon or the note.
	 */
	private static class ListItem {
		public final String text;
		public final String status;

		public ListItem(String text, String status) {
			this.text = text;
			this.status = status;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Builds a custom call dialog from call_layout that shows the number. The window wraps its
	 * content and gets a transparent background, so only the layout's own drawing shows. Ok places
	 * the call only if permission is held, and both buttons close the dialog.
	 */
	private void showCallDialog() {
		final Dialog dialog = new Dialog(LegislatorDetailedScreen.this);
		dialog.setContentView(R.layout.call_layout);
		TextView numberView = (TextView) dialog.findViewById(R.id.pass_title);
		numberView.setText(legislator.getPhoneNumber());

		dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

		TextView okButton = (TextView) dialog.findViewById(R.id.tv_passwordOk);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_CALL);
				phoneIntent.setData(Uri.parse("tel:" + legislator.getPhoneNumber()));
				// When permission is missing, this click only triggers the permission request and
				// places no call.
				if (checkCallPermission()) {
					startActivity(phoneIntent);
				}
				dialog.dismiss();
			}
		});

		TextView cancelButton = (TextView) dialog.findViewById(R.id.tv_passwordCancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

	}
	/**
	 * Runtime permissions exist from API 23 (M); below that, CALL_PHONE is granted at install, so
	 * true is returned. On newer systems a missing grant starts a request with code 200 and
	 * returns false at once, without waiting for the answer.
	 */
	private boolean checkCallPermission() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
				return false;
			}else{
				return true;
			}
		}else {
			return true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker googleTracker = EasyTracker.getInstance(this);
		if(googleTracker!=null) {
			if (SplashScreen.tracker != null && SplashScreen.tracker.getGoogleAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
				googleTracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
			}
			Log.d("Screen name Id", screenName + " : " + getResources().getString(R.string.menmber_details));
			googleTracker.set("&cd", screenName + " : " + getResources().getString(R.string.menmber_details));
			googleTracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
