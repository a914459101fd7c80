/*
 * Shows a member's event schedule, taken from a JSON string passed in the launching intent or
 * fetched from a URL, one date at a time. loadEvents parses the response into two parallel
 * structures: groupedEvents holds one list of EventRecords per non-empty date key, and the shared
 * EventGroupStore.groups holds one DateGroup per distinct start_date. showEvent then draws the
 * chosen date's list through EventListAdapter and fills a detail panel for one event, and
 * updateNavigation hides arrows and rows past either end. Each record is a positional list of
 * strings, so the list row, the detail panel and the calendar hand-off all read the same fixed
 * indexes. openCalendar uses titles cached in CalendarUtils to either open a matching calendar
 * event or start a new one.
 */
package com.solrero.app.android.main_ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrero.app.android.network.EventFetchTask;
import com.solrero.app.android.network.ResponseCallback;
import com.solrero.app.android.twitter.EventHolder;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.CalendarUtils;
import com.solrero.app.android.utils.DateGroup;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.EventGroupStore;
import com.solrero.app.android.utils.EventRecord;
import com.solrero.app.android.utils.FontUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule extends Activity implements OnClickListener, ResponseCallback,ActionListener{

    /**
     * Index of the date on show; showEvent uses it for both groupedEvents and
     * EventGroupStore.groups.
     */
    private int dateIndex = 0;
    /**
     * Index of the event within the current date's group that the detail panel shows; each date
     * change resets it to 0.
     */
    private int subIndex = 0;
    private final boolean active = true;
    /**
     * One entry per date key with at least one event, in sorted key order; each entry holds that
     * day's EventRecords.
     */
    private ArrayList<ArrayList> groupedEvents = new ArrayList<ArrayList>();

    private Typeface lightTypeface;
    private ListView eventList;
    private LinearLayout subLayout;
    private ImageButton leftArrow, rightArrow, calendarButton;
    private TextView leftDateText, rightDateText, subHeadingText, nameText, dateText, durationText, titleText, locationText, otherText, noContentText;
    /**
     * Set by showEvent and read by updateNavigation. Being static, they keep whatever an earlier
     * call left until showEvent sets them again.
     */
    private static int dateCount, eventCount, datePosition, eventPosition;
    private Bundle extras;
    private String screenName, eventDescription, eventTitle, eventDate;
    private String startTime, endTime, endDate, eventLocation;
    private WebView webView;
    /**
     * Position in CalendarUtils.eventIds of the calendar event matching eventTitle, set by
     * isInCalendar.
     */
    private int calendarIndex;
    /**
     * Position in groupedEvents of today's list, added to dateIndex once parsing ends.
     */
    private int todayIndex = 0;

    private TableRow earlierRow;
    private TableRow laterRow;
    private ScrollView eventLayout;
    private DialogHelper messageDialog;
    private View lineLaterEarlier;
    /**
     * Set at the start of loadEvents so onResume redraws only after a response has been handled.
     */
    private boolean loaded;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_screen_new);

        messageDialog = new DialogHelper(this, this);

		extras = getIntent().getExtras(); 

		if(extras != null) {
			if(extras.containsKey("screen_name")) {
				screenName = extras.getString("screen_name");
			}
		}
		

		nameText = (TextView)findViewById(R.id.txt_name);
		subHeadingText = (TextView)findViewById(R.id.txt_sub_heading);
		otherText = (TextView)findViewById(R.id.txt_other);
		otherText.setPaintFlags(otherText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		otherText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Bundle bundleObj = new Bundle();
				bundleObj.putString("screen_name", "Schedule");

				Intent nextActivity = new Intent(Schedule.this, SearchScheduleActivity.class);
				nextActivity.putExtras(bundleObj);
				startActivity(nextActivity);
				finish();
			}
		});

		nameText.setTypeface(FontUtils.getNameTypeface(this));
		subHeadingText.setTypeface(FontUtils.getSubHeadingFont(this));
		otherText.setTypeface(FontUtils.getRegularFont(this));

		setupBackButton();

		lightTypeface = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

		earlierRow = (TableRow)findViewById(R.id.earlier_row);
		laterRow = (TableRow)findViewById(R.id.later_row);
		lineLaterEarlier = findViewById(R.id.line_laterearlier);
		eventList = (ListView)findViewById(R.id.list_event);
		leftDateText = (TextView)findViewById(R.id.text_leftdate);
		rightDateText = (TextView)findViewById(R.id.text_righttdate);
		leftDateText.setTypeface(FontUtils.getRegularFont(getApplicationContext()));
		rightDateText.setTypeface(FontUtils.getRegularFont(getApplicationContext()));
		laterRow.setOnClickListener(this);
		earlierRow.setOnClickListener(this);

		TextView subTitleText = (TextView)findViewById(R.id.event_subtitle);
		subTitleText.setTypeface(FontUtils.getBoldFont(getApplicationContext()));
		dateText = (TextView)findViewById(R.id.date_text);
		dateText.setTypeface(FontUtils.getRegularFont(getApplicationContext()));
		webView = (WebView)findViewById(R.id.webView);
		durationText = (TextView)findViewById(R.id.event_duration);
		titleText = (TextView)findViewById(R.id.event_title);
		calendarButton = (ImageButton)findViewById(R.id.calender);
		calendarButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {			
			}
		});
		leftArrow = (ImageButton)findViewById(R.id.left_arrow_date);
		locationText = (TextView)findViewById(R.id.event_location);
		locationText.setTypeface(lightTypeface);
		rightArrow = (ImageButton)findViewById(R.id.right_arrow_date);
		eventLayout = (ScrollView)findViewById(R.id.event_layout);
		subLayout = (LinearLayout)findViewById(R.id.sub_layout);
		subLayout.setVisibility(View.INVISIBLE);
	
		noContentText = (TextView)findViewById(R.id.no_content);

		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);

		// Groups are shared state, so they are emptied before this screen's response is parsed;
		// loadEvents relies on the store starting empty for its index lookups to match.
		EventGroupStore.groups.clear();

		if(extras != null) {
			if(extras.containsKey("result")) {
				loadEvents(extras.getString("result"));
			} else if(extras.containsKey("URL")) {
				// The response arrives through onResponse, which hands it to loadEvents.
				new EventFetchTask(this, this, extras.getString("URL"));
			}
		}
		
	}
    /**
     * Shows the navigation back image and makes it close this screen.
     */
    private void setupBackButton() {
        ImageView backimage = (ImageView) findViewById(R.id.navigation_back);
        backimage.setVisibility(View.VISIBLE);
        backimage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Parses a response shaped as {"result": {"member_name", "events": {date: [event, ...]}},
     * "message"}. Each event becomes an EventRecord with values in this order: title, html_desc,
     * start_time, end_time, address, start_datetime, end_datetime, status when present,
     * description_non_html. A missing status shifts description_non_html from index 8 to index 7.
     * Once parsing succeeds it opens on today's date if it has events, and otherwise on the first
     * date.
     */
    private void loadEvents(String result) {
		loaded = true;
		ArrayList<String> lsDate = new ArrayList<String>();
        try {
            JSONObject rootObject = new JSONObject(result);
            // When "result" is not an object, only the top-level message, if any, is shown. When
            // "result" is missing entirely, get throws and the catch below shows the no-content
            // view.
            if (rootObject.get("result") instanceof JSONObject) {

                JSONObject jsonResult = rootObject.getJSONObject("result");
                String name = jsonResult.getString("member_name");
                nameText.setText(name);
                JSONObject eventsByDate = jsonResult.getJSONObject("events");
                System.out.print("FINAL OUT COME" + rootObject);
                Iterator<?> keys = eventsByDate.keys();
                System.out.println("inside If contains keys:");

                List<String> list_keys = new ArrayList<String>();
                while (keys.hasNext()) {

                    list_keys.add(keys.next().toString());

                }

                // Keys are sorted as strings. For keys in yyyy-MM-dd form this is also date order,
                // and it is the same form todayDate is compared against.
                Collections.sort(list_keys);
                Log.e("", "list_keys:" + list_keys.toString());
                Date date_value = Calendar.getInstance().getTime();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                String todayDate = dateformat.format(date_value);
                // todayIndex stays 0 when today has no events, so the screen opens on the earliest
                // date; it counts only the dates that get a list below.
                groupedEvents = new ArrayList<ArrayList>();
                System.out.println("list_keys.size(): " + list_keys.size() + " " + list_keys);
                for (int i = 0; i < list_keys.size(); i++) {
                    ArrayList<EventRecord> list = new ArrayList<EventRecord>();
                    Log.e("", "list_keys ### :" + i);
                    String strDate = list_keys.get(i);
                    Log.e("", "data: " + strDate);
                    DateGroup item = null;
                    JSONArray jsonarray = eventsByDate.getJSONArray(strDate);
                    // A date with an empty array only shows the top-level message in a dialog, and
                    // a missing message is ignored. Such a date adds nothing to groupedEvents or
                    // the groups.
                    if (!(jsonarray.length() > 0)) {
                        try {
                            String message = rootObject.getString("message");
                            messageDialog.show(R.drawable.ic_launcher, getString(R.string.app_name), message, true);
                        } catch (Exception ex) {

                        }

                    } else {

                        for (int j = 0; j < jsonarray.length(); j++) {
                            boolean isNewGroup = false;
                            JSONObject jsonobject = jsonarray.getJSONObject(j);
                            EventRecord listvalue = new EventRecord();
                            listvalue.addValue(jsonobject.getString("title"));
                            listvalue.addValue(jsonobject.getString("html_desc"));
                            listvalue.addValue(jsonobject.getString("start_time"));
                            listvalue.addValue(jsonobject.getString("end_time"));
                            listvalue.addValue(jsonobject.getString("address"));
                            listvalue.addValue(jsonobject.getString("start_datetime"));
                            listvalue.addValue(jsonobject.getString("end_datetime"));
                            if (jsonobject.has("status")) listvalue.addValue(jsonobject.getString("status"));
                            listvalue.addValue(jsonobject.getString("description_non_html"));
                            // Only the first event with an unseen start_date makes a DateGroup;
                            // later events with that start_date join it, giving one group per
                            // distinct date in first-seen order.
                            if (!lsDate.contains(jsonobject.getString("start_date"))) {
                                lsDate.add(jsonobject.getString("start_date"));
                                item = new DateGroup();
                                item.setDate(jsonobject.getString("start_date"));
                                Log.e("", "how many times");
                                isNewGroup = true;
                            } else {
                                // lsDate and EventGroupStore.groups are appended to together, so a
                                // start_date's index in lsDate is also its group's index in the
                                // store.
                                item = EventGroupStore.groups.get(lsDate.indexOf(jsonobject.getString("start_date")));
                            }


                            list.add(listvalue);
                            assert item != null;
                            item.addEvent(listvalue);
                            if (isNewGroup)
                                EventGroupStore.groups.add(item);
                        }
                        if (strDate.equals(todayDate)) todayIndex = groupedEvents.size();
                        groupedEvents.add(list);
                    }

                }
                Log.e("", "listdataInternal" + groupedEvents.size() + " :");
                for (int i = 0; i < groupedEvents.size(); i++) {
                    ArrayList<EventRecord> data = groupedEvents.get(i);
                    for (int j = 0; j < data.size(); j++) {
                        Log.e("", "listdataInternal ###" + groupedEvents.get(i).size() + " :" + data.get(j).getValues().toString());
                    }
                }
            } else {
                try {
                    String message = rootObject.getString("message");
                    messageDialog.show(R.drawable.ic_launcher, getString(R.string.app_name), message, true);
                } catch (Exception ex) {

                }
            }


        } catch (Exception e) {
            showNoContent();
            e.printStackTrace();
            return ;
        }

        // dateIndex starts at 0, so after a first load it equals todayIndex.
        dateIndex = dateIndex + todayIndex;
        subIndex = 0;
        showEvent(dateIndex, subIndex);
        updateNavigation();
        // refresh calls showEvent again after a possible calendar sync.
        refresh();
    }


    /**
     * Below API 23 the permission comes with the install. On newer versions a missing grant starts
     * the system request with code 200 and returns false, so the caller skips its action and the
     * user must tap again after granting.
     */
    private boolean checkCalendarPermission() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]
						{Manifest.permission.READ_CALENDAR}, 200);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
    }
	
	
	@Override
	public void onClick(View v) {
		// The arrows move between dates and the earlier and later rows move between events of one
		// date. Every date change resets subIndex to 0. updateNavigation hides the controls at
		// either end, which normally keeps the indexes in range.
		switch(v.getId()) {
		case R.id.left_arrow_date:
			
			dateIndex--;
			subIndex = 0;
			// At index -1 nothing is redrawn and the previous date stays on screen.
			if(dateIndex != -1) {
				showEvent(dateIndex, subIndex);
			}
			
			break;
		case R.id.right_arrow_date:
			dateIndex++;
			subIndex = 0;
			showEvent(dateIndex, subIndex);
			
			break;
		case R.id.earlier_row:
			subIndex--;
			if(subIndex != -1) {
				showEvent(dateIndex, subIndex);
			}
			break;
		case R.id.later_row:
			subIndex++;
			showEvent(dateIndex, subIndex);
			break;
		}
	}

	/**
	 * Lists the EventRecords of one date. getItem and getItemId are not used to find rows; the
	 * click listeners capture the position instead.
	 */
	class EventListAdapter extends BaseAdapter {
		final ArrayList<EventRecord> events;
		ArrayList<String> data;
		public EventListAdapter(ArrayList<EventRecord> events) {
			this.events = events;
		}
		
		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			EventViewHolder holder;
			
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();

				convertView = inflater.inflate(R.layout.event_list_data, parent, false);

				 holder = new EventViewHolder();

				holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.lnr_list_event);
				holder.durationText = (TextView)convertView.findViewById(R.id.event_duration);
				holder.titleText = (TextView)convertView.findViewById(R.id.event_title);
				holder.calendarIcon = (ImageView)convertView.findViewById(R.id.calender);
				holder.progressText = (TextView)convertView.findViewById(R.id.progress);
				holder.dateSeparatorText = (TextView)convertView.findViewById(R.id.list_date_separtor);
				holder.chevronIcon = (ImageView)convertView.findViewById(R.id.chevron);
				holder.locationText = (TextView)convertView.findViewById(R.id.event_location);
				holder.durationText.setTypeface(lightTypeface);
				holder.titleText.setTypeface(lightTypeface);
				holder.locationText.setTypeface(lightTypeface);
				
				convertView.setTag(holder);
			} else {
				holder = (EventViewHolder)convertView.getTag();	
			}
			// data is a field that is overwritten for each row drawn, so only the current getView
			// call may rely on it.
			data = events.get(position).getValues();
           System.err.println("ADAPTER DATEA "+data);
			String temp = "";
			// Odd positions get a light tint and even ones white, giving alternating row colours.
			// The colour is set on every call, because recycled rows keep their old background.
			if((position % 2) != 0) {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#f3f7fa"));
			} else {
				holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));				
			}
			holder.rowLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("", "Listclick data" + events.get(position).getValues());
					// EventDetails receives the tapped record through the static EventHolder field
					// rather than the intent. eventDate is the date last drawn by showEvent,
					// formatted as yyyy-MM-dd.
					EventHolder.eventFields = events.get(position).getValues();
					Intent eventintent = new Intent(getApplicationContext() , EventDetails.class);
					eventintent.putExtra("eventdate", eventDate);
					eventintent.putExtras(extras);
					startActivity(eventintent);
				}
			});
			holder.titleText.setTextColor(Color.parseColor("#000000"));
			
			holder.calendarIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On API 23 and above without the calendar grant, this tap only asks for
					// permission.
					if(checkCalendarPermission()) openCalendar(events.get(position).getValues());
				}
			});
             System.err.println("SIZE : "+data);
			// Values are read by position, so the switch cases follow the order loadEvents adds
			// them in. Indexes that have no case are skipped.
			for (int i = 0; i < data.size(); i++) {
				switch (i) {
				case 0:
					holder.titleText.setText(data.get(i));
					eventTitle = data.get(i);
					System.out.println("List Item 1");
					break;
				case 1:
					System.out.println("List Item 2" + " TIME" + data.get(i));
					break;
				case 2:

					temp = data.get(i);
					startTime = data.get(i);
					System.out.println("List Item 3" + data.get(i));
					break;
				case 3:

					// Turns a start time such as "9:00 am" into "9:00 a.m". The line after the
					// switch replaces this text on the same pass.
					temp = temp.replace("am", "a.m");
					temp = temp.replace("pm", "p.m");

					holder.durationText.setText(temp);
					endTime = data.get(i);

					System.out.println("List Item 4" + data.get(i));
					break;
				case 4:
					holder.locationText.setText(data.get(i));
					eventLocation = data.get(i);
					break;
				case 5:
					System.out.println("List Item 5" + data.get(i));
					break;
				case 6:
					// end_datetime is parsed as, for example, "yyyy-MM-dd 05:30 pm" with a US
					// locale so the am/pm marker is read in English. Its result decides whether
					// the add-to-calendar icon is active.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);

					Date  date = null;
					try {
						date = format.parse(data.get(i));		
					} catch (ParseException e) {
						e.printStackTrace();
					}

					Calendar cal = Calendar.getInstance();
					cal.setTime(date);

					// past events cannot be added to the calendar any more
					if(isPast(date)){
						holder.calendarIcon.setImageResource(R.drawable.earlier_calendar_big);
						holder.calendarIcon.setEnabled(false);
					} else {
						holder.calendarIcon.setImageResource(R.drawable.addevent);
						holder.calendarIcon.setEnabled(true);
					}


					System.out.println("List Item 6" + data.get(i));
					break;
					
				case 7:
					Log.e("PPPPPPPPPPPPP" ,""+ data.get(7));
					// Index 7 holds the status only when the event had one. Without a status it
					// holds description_non_html, which normally does not match here. An
					// in-progress row replaces the calendar icon with the progress label and
					// switches to white text on an orange background.
					if(data.get(7).equals("inprogress")) {
						holder.calendarIcon.setVisibility(View.GONE);
						holder.progressText.setVisibility(View.VISIBLE);
						holder.progressText.setTypeface(FontUtils.getBoldFont(Schedule.this));
						holder.titleText.setTextColor(Color.parseColor("#FFFFFF"));
						holder.durationText.setTextColor(Color.parseColor("#FFFFFF"));
						holder.chevronIcon.setImageResource(R.drawable.event_right);
						holder.dateSeparatorText.setTextColor(Color.parseColor("#FEFEFE"));
						convertView.setPadding(15, 0, 10, 15);
						if((position % 2) != 0) {
							convertView.setBackgroundColor(Color.parseColor("#FFB820"));
						} else {
							convertView.setBackgroundColor(Color.parseColor("#FFB107"));				
						}

					}
					break;
					
				default:
					break;
				}
				// This runs after every pass, so the text left on screen comes from the last pass.
				// For a row with start_time "10:00 am" and address "Hall A" it reads "10:00 am |
				// Hall A", or just "10:00 am" when the address is empty.
				if(eventLocation != null && !eventLocation.equals(""))
					holder.durationText.setText(startTime + " | " + eventLocation);
				else
					holder.durationText.setText(startTime);
			}
			return convertView;
		}

	}

	/**
	 * Returns true only when the given moment is strictly earlier than now, so an event ending
	 * exactly now counts as not past. The formatter is used only for the printed trace.
	 */
	public boolean isPast(Date date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.getDefault());


		Date now = new Date();

		System.out.println("date1 : " + format.format(date));
		System.out.println("date2 : " + format.format(now));

		if(now.compareTo(date)>0){
			return true;
		}else if(now.compareTo(date)<0){
			System.out.println("Date1 is before Date2");
			return false;
		}else if(now.compareTo(date) == 0){
			return false;
		}

		return false;
	}

	/**
	 * Draws date count and event subCount. The list shows groupedEvents[count], while the
	 * neighbour labels, date heading and detail panel come from EventGroupStore.groups[count]. An
	 * out-of-range count or subCount leaves the matching parts unchanged instead of failing.
	 */
	private void showEvent(int count, int subCount) {
		Log.e("", "Count: " + count + " Sub: " + subCount);
		
		// With no groups at all, for example when every date was empty, the no-content view
		// replaces the schedule.
		if(EventGroupStore.groups.size() == 0) {
			showNoContent();
			return;
		}
		if(count < groupedEvents.size()) {
			subLayout.setVisibility(View.VISIBLE);
			Log.e("", "Listdata size: " + groupedEvents.get(count).toString());
			EventListAdapter eventAdapter = new EventListAdapter(groupedEvents.get(count));
			eventList.setAdapter(eventAdapter);
			System.out.println("############## " + groupedEvents.get(count));
		}
		try {
			if(count < EventGroupStore.groups.size()) {
				int nextIndex = count + 1;
				// Example with three groups and count 2: the right label becomes empty and the
				// left one shows group 1's date, formatted.
				if(nextIndex < EventGroupStore.groups.size()) {
					rightDateText.setText(formatDisplayDate(EventGroupStore.groups.get(nextIndex).getDate()));
				} else {
					rightDateText.setText("");
				}
				
				if((count > 0) && (count < EventGroupStore.groups.size())) {
					leftDateText.setText(formatDisplayDate(EventGroupStore.groups.get(count - 1).getDate()));
				} else {
					leftDateText.setText("");
				}
				
				dateCount = EventGroupStore.groups.size();
				ArrayList<EventRecord> events = EventGroupStore.groups.get(count).getEvents();
				Log.e("", "Data inside object: " + EventGroupStore.groups.toString());
				// The navigation state and the detail panel change only when subCount names an
				// existing event. The list above has already been redrawn either way.
				if(subCount < events.size()) {
					eventCount = events.size();
					eventPosition = subCount;
					datePosition = count;
					updateNavigation();
					ArrayList<String> data = events.get(subCount).getValues();
					Log.e("", "Data inside list object: " + data.toString());

					dateText.setText(formatDisplayDate(EventGroupStore.groups.get(count).getDate()));
					eventDate = formatDate(EventGroupStore.groups.get(count).getDate());
					String timeDetails = null;
					for(int i = 0; i < data.size(); i++) {

						switch(i) {
						case 0:
							titleText.setText(data.get(i));
							eventTitle = data.get(i);
							break;
						case 1:
							// The WebView is stopped and given an empty local page before the new
							// description HTML is loaded, so the old description does not stay
							// visible while the new one loads.
							webView.stopLoading();
							webView.clearView();
							webView.setVisibility(View.GONE);
							webView.loadUrl("file:///android_asset/Empty.html");
							webView.setVisibility(View.VISIBLE);
							webView.loadDataWithBaseURL(null, data.get(i), "text/html", "utf-8", null);
							
							System.out.println("##### called" + eventDescription);
							break;
						case 2:
							timeDetails = data.get(i);
							startTime = data.get(i);
							break;
						case 3:
							// Joins start and end, for example "10:00 am" and "11:00 am" become
							// "10:00 am - 11:00 am".
							timeDetails =  timeDetails+ " - " + data.get(i);
							durationText.setText(timeDetails);
							endTime = data.get(i);

							break;
						case 4:
							locationText.setText(data.get(i));
							eventLocation = data.get(i);
							break;
						// This keeps the full end_datetime. openCalendar later cuts it down to the
						// date part before converting it with toMillis.
						case 6:
							endDate = data.get(i);
							break;
						// Index 8 exists only when the event had a status. Otherwise
						// eventDescription keeps its previous value here.
						case 8:
							eventDescription = data.get(i);
							break;
						default:
							break;
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Applies the same rule to events and to dates. With one item both controls are hidden; at the
	 * first item only the forward control shows; at the last item only the back control shows; in
	 * between both show. For example, eventCount 3 and eventPosition 2 show only the earlier row.
	 * The separator line hides only when there is a single event.
	 */
	private void updateNavigation() {
		if(eventCount == 1) {			
			earlierRow.setVisibility(View.INVISIBLE);
			laterRow.setVisibility(View.INVISIBLE);
			lineLaterEarlier.setVisibility(View.INVISIBLE);
		} else if(eventPosition == 0) {
			earlierRow.setVisibility(View.INVISIBLE);
			laterRow.setVisibility(View.VISIBLE);
			lineLaterEarlier.setVisibility(View.VISIBLE);
		} else if(eventPosition == eventCount - 1) {
			earlierRow.setVisibility(View.VISIBLE);
			laterRow.setVisibility(View.INVISIBLE);
			lineLaterEarlier.setVisibility(View.VISIBLE);
		} else {
			earlierRow.setVisibility(View.VISIBLE);
			laterRow.setVisibility(View.VISIBLE);
			lineLaterEarlier.setVisibility(View.VISIBLE);
		}

		if(dateCount == 1) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else if(datePosition == 0) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if(datePosition == (dateCount - 1)) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reads the tapped record's fields into the shared event fields. Then it either opens the
	 * matching calendar event, found by title, or opens an editor prefilled with a new event. The
	 * start combines eventDate, the date showEvent last drew, with the record's start_time, and
	 * the end combines the record's end date with its end_time.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void openCalendar(ArrayList<String> dataObj) {
		
		try {
			if(dataObj.size() > 0) {
				
				eventTitle = dataObj.get(0);
				// description_non_html is the last value loadEvents adds: index 8 after a status,
				// index 7 without one.
				eventDescription = dataObj.get(dataObj.size() - 1);

				System.out.println("######### after hitting "+eventDescription);
				eventLocation = dataObj.get(4);
				startTime = dataObj.get(2);
				endTime = dataObj.get(3);
				// Keeps only the date part of the tapped event's end_datetime so toMillis can append
				// a time.
				endDate=dataObj.get(6).split(" ")[0];
				System.err.println("EDN DATE"+endDate);
			}
		} catch(Exception e) {
			
		}
		Log.e("", "Event date: " + eventDate + ":" + startTime + ":" + endTime);
		// isInCalendar also sets calendarIndex, which the else branch uses to choose the event id.
		if (!isInCalendar()) {
			System.out.println("####calender not present:" + eventDescription);
			try {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("title", eventTitle);
				intent.putExtra("description", eventDescription);
				intent.putExtra("eventLocation", eventLocation);
				intent.putExtra("beginTime", toMillis(eventDate, startTime));
				intent.putExtra("endTime", toMillis(endDate, endTime));
				startActivityForResult(intent, 200);
				 
			} catch (Exception e) {
				e.printStackTrace();
				DialogHelper helper = new DialogHelper(this ,this);
				helper.show(R.drawable.calendar, "Warning", "The Calendar Application is missing on this device.", true);
			}
		} else {
			System.out.println("######calender  present:" + eventDescription);
			Intent calendar = new Intent(Intent.ACTION_VIEW);
			calendar.setType("vnd.android.cursor.item/event");

			// calendarIndex comes from the isInCalendar call just above, so the id is the one at
			// the title's position in eventIds.
			calendar.setData(Uri.parse("content://com.android.calendar/events/" + CalendarUtils.eventIds.get(calendarIndex)));
			calendar.putExtra("beginTime", toMillis(eventDate, startTime));
			calendar.putExtra("endTime", toMillis(endDate, endTime));
			calendar.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(calendar, 200);
		}
	}

	/**
	 * Turns a yyyy-MM-dd string into an abbreviated month followed by a dot, the day without a
	 * leading zero, a comma and the four-digit year, using the device locale. An unparsable string
	 * leaves date null, and format then throws, which showEvent's catch absorbs.
	 */
	private String formatDisplayDate(String strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());	
		Date date = null;
		try {
			 date = format.parse(strDate);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		format.applyPattern("MMM.");
		String result = format.format(date);
		
		format.applyPattern("d");
		result += " " + format.format(date);
		result += ", ";
		
		format.applyPattern("yyyy");
		result += format.format(date);
		
		return result;
	}
	
	/**
	 * Parses and reprints with the same pattern, so the result always has two-digit month and day.
	 * An unparsable input makes format throw in the same way.
	 */
	private String formatDate(String strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = null;
		try {
			
			 date = format.parse(strDate);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		format.applyPattern("yyyy-MM-dd");
		String result = format.format(date);
		
		return result;
	}
	

	/**
	 * For example, a date in yyyy-MM-dd form plus "10:30 a.m." becomes "<date> 10:30 am" and is
	 * parsed in the device time zone to epoch milliseconds. Any text the pattern cannot parse
	 * yields 0. The later applyPattern does not affect the returned value.
	 */
	private Long toMillis(final String date, String time) {
		String dateTime = "";
		time = time.replace("a.m.", "am");
		time = time.replace("p.m.", "pm");
		dateTime = date + " " + time;
		SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd hh:mm aaa", Locale.US);
		Long dateValue = 0L;
		Date date1 = null;
		try {
			 date1 = format.parse(dateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		format.applyPattern("yyyy-MM-dd hh:mm");
		if(date1 != null)
		dateValue = date1.getTime();	
		return dateValue;
	}
	
	private boolean isInCalendar() {
	
		// A match is by event title against the synced event titles; the index found picks the
		// same position in eventIds.
		if(CalendarUtils.eventTitles.contains(eventTitle)) {
			calendarIndex = CalendarUtils.eventTitles.indexOf(eventTitle);
			return true;
		}
		return false;
	}

	/**
	 * A return from the calendar, with any result code, resyncs the cached calendar titles and ids
	 * and redraws. This lets the calendar match in isInCalendar see an event that was just added.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CalendarUtils.syncEvents(this);
		showEvent(dateIndex, subIndex);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDialogPositive() {
	}

	@Override
	public void onDialogDismiss() {
	}

    /**
     * Redraws on return from EventDetails or elsewhere, but only once a response has been parsed,
     * so the lists and indexes exist.
     */
    @Override
    public void onResume() {

		if(loaded) showEvent(dateIndex, subIndex);

        super.onResume();
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The sync runs only when the calendar grant is already held; otherwise the permission request
	 * starts and only the redraw happens.
	 */
	private void refresh() {
		if(checkCalendarPermission()) CalendarUtils.syncEvents(this);
		showEvent(dateIndex, subIndex);
	}

    /**
     * The dialogs built with this activity as listener close the screen on their negative action.
     */
    @Override
    public void onDialogNegative() {
        finish();
    }

	/**
	 * Hides both the event detail panel and the date navigation area and shows the empty-state
	 * text.
	 */
	private void showNoContent() {
		eventLayout.setVisibility(View.GONE);
		subLayout.setVisibility(View.GONE);
		noContentText.setVisibility(View.VISIBLE);
	}

	/**
	 * Called with the body fetched by the EventFetchTask started in onCreate.
	 */
	@Override
	public void onResponse(String response) {
		loadEvents(response);
	}

	/**
	 * Keeps one row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	static class EventViewHolder {
		 TextView durationText, titleText, locationText, progressText, dateSeparatorText;
		 ImageView calendarIcon, chevronIcon;
		 LinearLayout rowLayout;
	 }
}
