/*
 * Lists events fetched from the URL given in the intent, grouped under month headings in an
 * ExpandableListView whose groups stay open. Each row can open AgendaDetailsActivity or add its
 * event to the device calendar. onCreate passes this activity to an EventFetchTask as the
 * ResponseCallback, and onResponse either shows the server's "message" or hands the "result"
 * object to showEventsByMonth. showEventsByMonth sorts the month keys and installs an
 * EventsAdapter. Tapping a row stores the event in SelectedEvent.event before starting the details
 * screen. The add button goes through requestCalendarPermission, then addEventToCalendar, which
 * copies the event into instance fields with parseEventData and checks CalendarUtils' title and id
 * lists.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.CalendarUtils;
import com.solrero.app.android.utils.DateUtils;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.SelectedEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowsAllApointments extends Activity implements ResponseCallback,ActionListener {
	private ExpandableListView expandableList;
	/**
	 * Written by findExistingEvent and read right after it in addEventToCalendar as an index into
	 * CalendarUtils.eventIds.
	 */
	private int selectedIndex;

	private DialogHelper dialogHelper;
	/**
	 * Hold the event last passed to parseEventData, so a calendar add always works on the most
	 * recently tapped row.
	 */
	private String eventTitle, eventDescription, eventStartDate, eventEndDate;
	private String screenTitle;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_schedule);
		expandableList = (ExpandableListView) findViewById(R.id.expandableList);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Bundle b = getIntent().getExtras();
		System.err.println("ACT NAME"+b.getString("URL"));
		// Must be set before setupHeader, which writes screenTitle into the list header.
		screenTitle = b.getString("title");
		
		setupHeader();
		TextView headerTitle = (TextView) findViewById(R.id.text_headertitle);
		headerTitle.setTypeface(FontUtils.getHeaderTypeface(getApplicationContext()));
		headerTitle.setText(b.getString("title"));
		
		dialogHelper = new DialogHelper(this, this);
		tracker = EasyTracker.getInstance(this);
		
		setupBackButton();

		// Returning true consumes group taps so months cannot be collapsed; getGroupView also
		// expands each group as it is drawn.
		expandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		
		// Returns false and does nothing else; row taps are handled by the listener set on
		// itemLayout in getChildView.
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
       		
       		@Override
       		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
               System.out.println("Onchild click: "+groupPosition+": "+childPosition);
               return false;
           }
			
       });
		
		
		// Without a "URL" extra nothing is fetched, and the list shows only its header.
		if(b.containsKey("URL")){
			new EventFetchTask(this, this,b.getString("URL"));
		}

	}
	/**
	 * Adds the header before any adapter exists; showEventsByMonth sets the adapter later. Older
	 * Android versions reject addHeaderView after setAdapter.
	 */
	private void setupHeader(){
		LayoutInflater inflater = this.getLayoutInflater();

		View handleView = inflater.inflate(R.layout.list_header, expandableList,
				false);

		TextView headerTitle = (TextView) handleView
				.findViewById(R.id.text_headertitle);
		headerTitle.setText(screenTitle);
	
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Roboto_Regular.ttf");
		headerTitle.setTypeface(tf);
		
		expandableList.addHeaderView(handleView);
	}
	
	/**
	 * Any dialog built with this activity as listener closes the screen on its negative choice,
	 * including the "No content found" and server-message dialogs.
	 */
	@Override
	public void onDialogNegative() {
		finish();
	}

	/**
	 * Group n is monthKeys.get(n); its children are the objects of that month's JSONArray in
	 * eventsByMonth, in array order.
	 */
	class EventsAdapter extends BaseExpandableListAdapter {
		final HashMap<String, JSONArray> eventsByMonth;
		final ArrayList<String> monthKeys;
		/**
		 * Replaced on every getChildView call. The click listeners capture positions rather than
		 * this holder.
		 */
		EventViewHolder currentHolder;

		public EventsAdapter(ArrayList<String> monthNames,HashMap<String, JSONArray> events) {
			super();
			this.eventsByMonth = events;
			this.monthKeys = monthNames;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Any failure, such as a bad index, returns this empty object, and the caller's later
			// getString calls then throw JSONException.
			JSONObject event = new JSONObject();
			try {
				event = eventsByMonth.get(monthKeys.get(groupPosition))
						.getJSONObject(childPosition);

			} catch (Exception e) {

			}
			return event;
		}

		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Every key in monthKeys has an array in eventsByMonth, because showEventsByMonth fills
			// both from the same list.
			return eventsByMonth.get(monthKeys.get(groupPosition)).length();
		}

		
		@Override
		public Object getGroup(int groupPosition) {
			// Returns null; getGroupView reads the month name from monthKeys instead.
			return null;
		}

		@Override
		public int getGroupCount() {

			return monthKeys.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			EventViewHolder groupHolder = new EventViewHolder();
			// A new view gets a fresh holder stored as its tag; a recycled view reuses the holder
			// from its tag.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(R.layout.list_group,
						parent, false);
				groupHolder.monthText = (TextView) convertView
						.findViewById(R.id.month_text);
				groupHolder.monthText.setTypeface(FontUtils
						.getBodyTypeface(getApplicationContext()));

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (EventViewHolder) convertView.getTag();
			}
			 groupHolder.monthText.setText(monthKeys.get(groupPosition));
			((ExpandableListView) parent).expandGroup(groupPosition);
			 return convertView;
			 
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			currentHolder = new EventViewHolder();
			 try {

	                // Recycled rows reuse the holder from the view's tag; new rows inflate
	                // calenderlist and cache their subviews in the holder.
	                if (convertView != null) {

	                    currentHolder = (EventViewHolder) convertView
	                            .getTag();

	                } else {
	                    convertView = getLayoutInflater().inflate(
	                            R.layout.calenderlist, parent, false);
	                    currentHolder.itemLayout = (RelativeLayout) convertView
	                            .findViewById(R.id.relative_list);
	                    currentHolder.descView = (TextView) convertView
	                            .findViewById(R.id.agenda_desc);
	                    currentHolder.descView.setTypeface(FontUtils
	                            .getBodyTypeface(getApplicationContext()));
	                    currentHolder.timeView = (TextView) convertView
	                            .findViewById(R.id.agenda_time);
	                    currentHolder.timeView.setTypeface(FontUtils
	                            .getBodyTypeface(getApplicationContext()));
	                    currentHolder.addButton = (ImageView) convertView
	                            .findViewById(R.id.add_calen_image);
	                    currentHolder.rowLayout = (LinearLayout) convertView
	                            .findViewById(R.id.linear_calen);
	                    currentHolder.locationView = (TextView) convertView
	                            .findViewById(R.id.agenda_location);
	                    currentHolder.locationView.setTypeface(FontUtils
	                            .getBodyTypeface(getApplicationContext()));

	                    convertView.setTag(currentHolder);
	                }

	                currentHolder.locationView.setVisibility(View.VISIBLE);
	                currentHolder.descView.setTag(childPosition);
	                currentHolder.itemLayout.setTag(childPosition);

	                JSONObject event = null;
	                
	                event = (JSONObject) getChild(groupPosition,childPosition);
	                // Alternates row colours: odd positions get the light tint and even ones
	                // white, counting from zero within each month.
	                if (childPosition % 2 == 1) {
	                    currentHolder.itemLayout
	                            .setBackgroundColor(Color
	                                    .parseColor("#f3f7fa"));
	                } else {
	                    currentHolder.itemLayout
	                            .setBackgroundColor(Color
	                                    .parseColor("#FFFFFF"));
	                }

					// A missing key throws JSONException. It is caught below, and the row is
					// returned with only the fields set so far.
					currentHolder.descView.setText(event.getString("title"));
	                
					String startDate=event.getString("start_date");
					String endDate=event.getString("end_date");
					
					// Builds the same date and address line as AgendaDetailsActivity: one date, or
					// date plus end time, for a single day; both dates across days; then " | " and
					// the address when one is present.
					if (DateUtils.dayKey(startDate).equals(DateUtils.dayKey(endDate))) {
						if (event.getString("address").equals("") || event.getString("address") == null) {
							if (DateUtils.formatDate(startDate).equals(DateUtils.formatDate(endDate))) {
								currentHolder.timeView.setText(DateUtils.formatDate(startDate));
							} else {
								currentHolder.timeView.setText(DateUtils.formatDate(startDate)+ " - "
										+ DateUtils.formatTime(endDate));
							}
						} else {
							if (DateUtils.formatDate(startDate).equals(DateUtils.formatDate(endDate))) {
								currentHolder.timeView.setText(DateUtils.formatDate(startDate)+ " | "
										+ event.getString("address"));
							} else {
								currentHolder.timeView.setText(DateUtils.formatDate(startDate)+ " - "
										+ DateUtils.formatTime(endDate)
										+ " | "
										+ event.getString("address"));
							}
						}
					} else {
						if (event.getString("address").equals("") || event.getString("address") == null) {
							currentHolder.timeView.setText(DateUtils.formatDate(startDate) + " - "
									+ DateUtils.formatDate(endDate));
						} else {
							currentHolder.timeView.setText(DateUtils.formatDate(startDate)+ " - "
									+ DateUtils.formatDate(endDate)
									+ " | "
									+ event.getString("address"));
						}
					}
	                    // Listeners are set on every bind, so a recycled row always acts on the
	                    // position it now shows.
	                    currentHolder.itemLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							 // SelectedEvent.event is the static handoff that
							 // AgendaDetailsActivity.onCreate reads; it must be set before
							 // startActivity.
							 SelectedEvent.event = (JSONObject) getChild(groupPosition,childPosition);
							Bundle b = new Bundle();
					        b.putString("screen_name",screenTitle);
							startActivity(new Intent(getApplicationContext(),AgendaDetailsActivity.class).putExtras(b));
							System.out.println("Onchild click: : "+groupPosition+": "+childPosition);
						}
					});
					currentHolder.addButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									System.out.println("PPSOSO"+ getChild(groupPosition,childPosition));
									// When the permission prompt is shown instead, this returns
									// false and the add is skipped for this tap.
									if (requestCalendarPermission()) {
										addEventToCalendar((JSONObject) getChild(groupPosition,childPosition),childPosition);
									}
								}
							});
		            return convertView;
				} catch (Exception e) {

					System.out.println("Exception for :" + e.getMessage());
				}
	        return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		
		
	}

	
	@Override
	public void onDialogDismiss() {

	}

	@Override
	public void onDialogPositive() {

	}

	@Override
	public void onResponse(String s) {
		// A reply that is not JSON, or a "result" that showEventsByMonth cannot read, ends in the
		// "No content found" dialog.
		try {
			System.out.println("Response String :" + s);
			JSONObject object = new JSONObject(s);
			if (object.has("message")) {
				try {
					dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name),object.getString("message"),true);
					
				} catch (Exception e) {

					System.out.println("Exception for data: " + e.getMessage());
				}
			} else {
				showEventsByMonth(object);
			}
		} catch (Exception w) {
			dialogHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "No content found", true);
		}
	}
	/**
	 * Expects "result" to be an object whose keys are month labels and whose values are arrays of
	 * event objects; a non-array value throws and reaches onResponse's catch.
	 */
	private void showEventsByMonth(JSONObject json) throws JSONException {
		
		JSONObject result=json.getJSONObject("result");
		ArrayList<String> list = new ArrayList<String>();
		Iterator<String> keys=result.keys();
		while (keys.hasNext()) {
			String key = keys.next();
	
			list.add(key);
		}
		// Months are ordered by the date in front of the "-" in each key
		Collections.sort(list,new Comparator(){
			final DateFormat f = new SimpleDateFormat("MMM yyyy", Locale.getDefault());

     		@Override
             public int compare(Object o1, Object o2) {
     			return compareMonths((String)o1, (String)o2);
     		}
             public int compareMonths(String s1, String s2) {
             try {
             		String v1=s1.split("-")[0].trim();
             		String v2=s2.split("-")[0].trim();
 					return f.parse(v1).compareTo(f.parse(v2));
 				} catch (ParseException e) {
 					System.out.println("erro: "+e);
 				}
 				return 0;
             }
		});

		// Key order in the map does not matter; the sorted list alone fixes the group order.
		HashMap<String, JSONArray> eventsByMonth=new HashMap<String, JSONArray>();
		for (String key : list) {
			JSONArray eventArray=result.getJSONArray(key);
			eventsByMonth.put(key,eventArray);
		}

		// Replacing the adapter keeps the header added by setupHeader, since it was attached to
		// the list itself.
		EventsAdapter eventsAdapter=new EventsAdapter(list,eventsByMonth);
		// Set the list
		expandableList.setAdapter(eventsAdapter);
		
	}

	/**
	 * Shared by both row kinds: getGroupView fills only monthText, and getChildView fills the
	 * rest.
	 */
	public static class EventViewHolder {

        TextView descView;
        TextView timeView;
        ImageView addButton;
        TextView locationView;
        LinearLayout rowLayout;
        TextView monthText;
        RelativeLayout itemLayout;
    }

	/**
	 * Same rule as in AgendaDetailsActivity: true when READ_CALENDAR is held or the device is
	 * below M; otherwise it prompts with code 200 and returns false.
	 */
	private boolean requestCalendarPermission() {

		boolean canAccessCalendar = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR)
					!= PackageManager.PERMISSION_GRANTED) {
				 ActivityCompat.requestPermissions(this, new String[]
				 {Manifest.permission.READ_CALENDAR},200);

			} else {
				canAccessCalendar = true;
			}
		} else {
			canAccessCalendar = true;
		}

		return canAccessCalendar;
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
	private void addEventToCalendar(JSONObject child, int clickedIndex) {
		// Must run first so that findExistingEvent and the intent extras see this row's title and
		// dates rather than the previous row's.
		String eventLocation = parseEventData(child);
		if (!findExistingEvent()) {

			try {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("title", eventTitle);
				intent.putExtra("description", eventDescription);
				
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,parseDateMillis(eventStartDate, false));
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,parseDateMillis(eventEndDate, true));

				intent.putExtra("eventLocation", eventLocation);
				intent.putExtra("allDay", true);

				// The result comes back to Activity's default onActivityResult; this class does
				// not override it.
				startActivityForResult(intent, 200);

				parseDateMillis(eventEndDate, true);
			} catch (Exception e) {

				e.printStackTrace();

				DialogHelper dialogHelper = new DialogHelper(this, this);

				dialogHelper.show(R.drawable.calendar,
						"Warning",
						"The Calendar Application is missing on this device.", true);

			}
		} else {

			// A title already in the synced calendar opens that event instead of creating a
			// duplicate.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android.cursor.item/event");
			// selectedIndex was just set by findExistingEvent, so eventTitles and eventIds must share
			// positions.
			intent.setData(Uri.parse("content://com.android.calendar/events/"
					+ CalendarUtils.eventIds.get(selectedIndex)));
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,parseDateMillis(eventStartDate, false));
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,parseDateMillis(eventEndDate, true));

			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, 200);
		}
	}

	// Stores the event fields and returns its address, or "" when a field is missing
	private String parseEventData(JSONObject event) {
		// If a later key is missing, the fields assigned before it hold the new event's values and
		// the rest keep the previous event's values.
		try {
			eventTitle = event.getString("title");

			eventDescription = event.getString("description_non_html");

			eventStartDate = event.getString("start_date");
			eventEndDate = event.getString("end_date");

			return event.getString("address");

		} catch (JSONException e) {

			e.printStackTrace();
			return "";
		}

	}

    /**
     * Exact title match; indexOf returns the first position, so the earliest of several events
     * with the same title is chosen.
     */
    private boolean findExistingEvent() {
		
		if (CalendarUtils.eventTitles.contains(eventTitle)) {

			selectedIndex = CalendarUtils.eventTitles.indexOf(eventTitle);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns a "yyyy-MM-dd" string into the start (" 00:00") or end (" 23:59") of that day in local
	 * time, or 0 when parsing fails.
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
	
	
	@Override
	protected void onStart() {
		super.onStart();
       // Sends one screen view per start, labelled with screenTitle, after copying the tracking id
       // from SplashScreen.tracker when it exists.
       if(tracker != null){
       	if(SplashScreen.tracker!= null){
       		if(SplashScreen.tracker.getGoogleAnalyticsId()!= null){
       			Log.d("Analutics Id",SplashScreen.tracker.getGoogleAnalyticsId());
       			tracker.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
       		}
       	}
       	 
           Log.d("Screen name Id",screenTitle);
       	tracker.set("&cd",screenTitle);
           tracker.send(MapBuilder.createAppView().build());
       }
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}



}
