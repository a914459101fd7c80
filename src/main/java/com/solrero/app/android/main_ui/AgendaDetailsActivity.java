/*
 * Shows one agenda event, taken from the shared SelectedEvent.event JSON object, and lets the user
 * add it to the device calendar or open it there. onCreate copies the event's fields into instance
 * fields, builds a date and address line, and loads the HTML description into a WebView. Tapping
 * the calendar image runs requestCalendarPermission and then addEventToCalendar, which uses
 * findExistingEvent to pick between inserting a new event and viewing one already in
 * CalendarUtils' title and id lists. Those lists are refreshed by CalendarUtils.syncEvents in
 * onStart and after a RESULT_OK activity result, so the lookup only sees what the last sync
 * loaded.
 */
package com.solrero.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.solrero.app.android.twitter.EventHolder;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.CalendarUtils;
import com.solrero.app.android.utils.DateUtils;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.SelectedEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AgendaDetailsActivity extends Activity implements ActionListener {
	private String title = "";
	private final boolean enabled = true;
	private ImageView calendarImage;

	/**
	 * description is the HTML shown in the WebView; descriptionNonHtml is the text sent to the
	 * calendar app.
	 */
	private String description = "", descriptionNonHtml = "";
	private String startDate = "", endDate = "";
	private String address = "";
	/**
	 * Written only by findExistingEvent and read right after it in addEventToCalendar.
	 */
	private int existingEventIndex;
	private String screenName;
	/**
	 * When true, tapping the calendar image does nothing and the "earlier" drawable is shown.
	 */
	private boolean isEarlier = false;
	private Tracker tracker;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_details);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// With no extras, screenName stays null, and the analytics label in onStart then starts
		// with "null".
		extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("screen_name")) {
			screenName = extras.getString("screen_name");
		}
		Typeface typeface = Typeface.createFromAsset(getAssets(),"roboto_light.ttf");
		tracker = EasyTracker.getInstance(this);
		
		TextView headerText = (TextView) findViewById(R.id.tv_scheduleHeader);
		headerText.setTypeface(FontUtils.getHeaderTypeface(getApplicationContext()));

		headerText.setText(getString(R.string.event_details_ana));

		setupBackButton();
		calendarImage = (ImageView) findViewById(R.id.calender);
		TextView eventTitle = (TextView) findViewById(R.id.event_title);
		TextView eventDate = (TextView) findViewById(R.id.event_currentdates);
		TextView addToCalendarText = (TextView) findViewById(R.id.add_title);
		addToCalendarText.setTypeface(typeface);
		eventTitle.setTypeface(typeface);

		eventDate.setTypeface(typeface);
		WebView eventDescription = (WebView) findViewById(R.id.webView);
		eventDescription.setBackgroundColor(Color.parseColor("#f3f7fa"));
		if (null != getIntent().getExtras()) {
			// A missing "isEarlier" key makes getBoolean return false, so the event counts as
			// addable.
			if (getIntent().getExtras().getBoolean("isEarlier")) {
				isEarlier = true;
				calendarImage.setImageResource(R.drawable.earlier_calendar_big);
				
			}else{
				isEarlier = false;
				calendarImage.setImageResource(R.drawable.addevent_big);
			}
		} else {
			isEarlier = false;
			calendarImage.setImageResource(R.drawable.addevent_big);
		}
		
		try {
			System.out.println("Event Details Screen: " + EventHolder.eventFields);
			// With no selected event, every field stays "", so the date line is left unset and the
			// WebView is hidden below.
			if (SelectedEvent.event != null) {
				JSONObject selectedEvent = SelectedEvent.event;
				// getString throws JSONException for a missing key; the catch below then leaves
				// every later field at "".
				title = selectedEvent.getString("title");

				eventTitle.setText(title);
				descriptionNonHtml = selectedEvent.getString("description_non_html");

				description = selectedEvent.getString("description");

				startDate = selectedEvent.getString("start_date");
				endDate = selectedEvent.getString("end_date");

				address = selectedEvent.getString("address");
				// Same day: the date is shown once, or as start date plus end time when the
				// formatted dates differ. Different days: both dates. A non-empty address is added
				// after " | " in either case.
				if (DateUtils.dayKey(startDate).equals(DateUtils.dayKey(endDate))) {
					if (address.equals("") || address == null) {
						if (DateUtils.formatDate(startDate).equals(
								DateUtils.formatDate(endDate))) {
							eventDate.setText(DateUtils.formatDate(startDate));
						} else {
							eventDate.setText(DateUtils.formatDate(startDate)
									+ " - "
									+ DateUtils.formatTime(endDate));
						}
					} else {
						if (DateUtils.formatDate(startDate).equals(
								DateUtils.formatDate(endDate))) {
							eventDate.setText(DateUtils.formatDate(startDate)
									+ " | "
									+ selectedEvent.getString("address"));
						} else {
							eventDate.setText(DateUtils.formatDate(startDate)
									+ " - "
									+ DateUtils.formatTime(endDate)
									+ " | "
									+ selectedEvent.getString("address"));
						}
					}
				} else {
					if (address.equals("") || address == null) {
						eventDate.setText(DateUtils.formatDate(startDate) + " - "
								+ DateUtils.formatDate(endDate));
					} else {
						eventDate.setText(DateUtils.formatDate(startDate)
								+ " - "
								+ DateUtils.formatDate(endDate)
								+ " | " + address);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		eventDescription.stopLoading();

		eventDescription.clearView();

		eventDescription.setVisibility(View.GONE);
		eventDescription.setVisibility(View.VISIBLE);

		// A blank description hides the WebView with INVISIBLE, which keeps its space in the
		// layout.
		if (null != description && description.trim().length() > 0) {
			eventDescription.loadDataWithBaseURL(
					null,
					description,
					"text/html", "utf-8", null);
		} else {
			eventDescription.setVisibility(View.INVISIBLE);
		}
		System.out.println("called");
		// Uses request code 200, so if a permission prompt is shown instead, a grant in
		// onRequestPermissionsResult still goes on to addEventToCalendar.
		calendarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Event erlear for Calender: "	+ isEarlier);
				if (!isEarlier) {
					if (requestCalendarPermission(200)) {
						addEventToCalendar();
					}
				}
			}
		});
		
		if (!isEarlier) {
			calendarImage.setImageResource(R.drawable.addevent_big);
		
		}else{
			calendarImage.setImageResource(R.drawable.earlier_calendar_big);
		}
		
		
	}

	/**
	 * The dialog shown by addEventToCalendar needs no follow-up, so these callbacks do nothing.
	 */
	@Override
	public void onDialogPositive() {
	}

	@Override
	public void onDialogNegative() {
	}

	@Override
	public void onDialogDismiss() {
	}

	/**
	 * Returns true only when READ_CALENDAR is already held or the device is below M. Otherwise it
	 * asks for the permission with the given request code, and returns false; only 200, the
	 * calendar tap's, makes onRequestPermissionsResult add the event.
	 */
	private boolean requestCalendarPermission(int requestCode) {

		boolean canAccessCalendar = false;

		// When it asks, the answer arrives later in onRequestPermissionsResult, so the caller sees
		// false and must not continue itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR)
					!= PackageManager.PERMISSION_GRANTED) {
				 ActivityCompat.requestPermissions(this, new String[]
				 {Manifest.permission.READ_CALENDAR}, requestCode);

			} else {
				canAccessCalendar = true;
			}
		} else {
			canAccessCalendar = true;
		}

		return canAccessCalendar;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 201, used by onStart and onActivityResult, has no case here, so a grant under that
		// code only syncs at the next onStart.
		switch (requestCode) {
		case 200: {
			// Re-checks the permission that was asked for, permissions[0], rather than reading
			// grantResults.
			if (permissions.length > 0 && ActivityCompat.checkSelfPermission(AgendaDetailsActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
				addEventToCalendar();
			}
		}
		break;
		}
	}
	@Override
	public void onResume(){
		super.onResume();
	}

	private void setupBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Without a title match it opens an ACTION_EDIT form for a new all-day event. With a match it
	 * opens that event's content URI with ACTION_VIEW. Both use request code 200, and
	 * onActivityResult reacts only to resultCode.
	 */
	private void addEventToCalendar() {
		if (!findExistingEvent()) {

			try {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("title", title);
				intent.putExtra("description", descriptionNonHtml);
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDateMillis(startDate, false));
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseDateMillis(endDate, true));
				intent.putExtra("eventLocation", address);
				intent.putExtra("allDay", true);
				startActivityForResult(intent, 200);
			} catch (Exception e) {
				e.printStackTrace();
				DialogHelper dialogHelper = new DialogHelper(
						AgendaDetailsActivity.this, this);
				dialogHelper.show(R.drawable.calendar, "Warning", "The Calendar Application is missing on this device.", true);
			}
		} else {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android.cursor.item/event");
			// existingEventIndex was just set by findExistingEvent and is used on eventIds. eventTitles
			// and eventIds must therefore share positions.
			intent.setData(Uri.parse("content://com.android.calendar/events/"+ CalendarUtils.eventIds.get(existingEventIndex)));
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDateMillis(startDate, false));
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseDateMillis(endDate, true));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, 200);

		}
	}

	/**
	 * Appends a time so a "yyyy-MM-dd" string fills the pattern. The start becomes " 00:00" of its
	 * day and the end " 23:59" of its day, in the default time zone. If parsing fails, 0 is
	 * returned, so the calendar gets the epoch as that bound.
	 */
	private Long parseDateMillis(String dateString, boolean isEnd) {
		if (isEnd) {
			dateString += " 23:59";
		} else {
			dateString += " 00:00";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm",Locale.getDefault());
		Date date = null;
		try {
			date = formatter.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		formatter.applyPattern("yyyy-MM-dd hh:mm");

		if (date != null)
			return date.getTime();
		else
			return 0L;
	}

	/**
	 * Matches the exact title against CalendarUtils.eventTitles, and the first match wins. As a side
	 * effect it stores that position in existingEventIndex.
	 */
	private boolean findExistingEvent() {
		if (CalendarUtils.eventTitles.contains(title)) {

			existingEventIndex = CalendarUtils.eventTitles.indexOf(title);
			return true;
		} else {
			return false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The request code is not checked, so any RESULT_OK resyncs the calendar lists and changes
		// the image.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCalendarPermission(201)) {
				CalendarUtils.syncEvents(this);
			}
			
			if (findExistingEvent()) {
				calendarImage.setImageResource(R.drawable.addevent);
			} else {
				calendarImage.setImageResource(R.drawable.addevent);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Syncs on every start so findExistingEvent sees the current calendar. On M and above
		// without permission, this shows the permission prompt instead, under its own request code.
		if (requestCalendarPermission(201)) {
			CalendarUtils.syncEvents(this);
		}
        // The tracking id is copied from SplashScreen.tracker only when that tracker and its id
        // exist. The screen label joins screenName, the event title and the event_details_ana
        // string with " : ".
        if(tracker != null){
        	if(SplashScreen.tracker!= null){
        		if(SplashScreen.tracker.getGoogleAnalyticsId()!= null){
        			Log.d("Analutics Id",SplashScreen.tracker.getGoogleAnalyticsId());
        			tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
        		}
        	}
        	 
            Log.d("Screen name Id",screenName+" : "+title+" : "+getString(R.string.event_details_ana));
        	tracker.set("&cd",screenName+" : "+title+" : "+getString(R.string.event_details_ana));
            tracker.send(MapBuilder.createAppView().build());
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the tracker obtained in onCreate. No activityStart call appears in this
		// class.
		EasyTracker.getInstance(this).activityStop(this);
	}
}
