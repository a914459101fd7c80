/*
 * Shows one event's details, read from the shared EventHolder.eventFields list, and lets the user
 * add the event to the device calendar or open it there. onCreate fills the text views and loads
 * the HTML body into a WebView. It then enables or disables the calendar icon depending on whether
 * the event's end has passed. A tap on the icon checks READ_CALENDAR on Android M and later; when
 * the permission is missing it asks for it with request code 200, and onRequestPermissionsResult
 * resumes the add once it is held. addEventToCalendar either opens an insert screen for a new
 * event or views the one found by title in the CalendarUtils lists, and onActivityResult resyncs
 * those lists after RESULT_OK.
 */
package com.solrero.app.android.main_ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrero.app.android.twitter.EventHolder;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.CalendarUtils;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventDetails extends Activity implements ActionListener {
    private ImageView calendarIcon;

    private String screenName;
    private final boolean active = true;

    private String eventTitle = "";
    private String htmlContent = "";
    private String eventDescription = "";
    private String startTime = "";
    private String endTime = "";
    private String eventLocation = "";
    private String eventDate = "";
    /**
     * Date string from the "eventdate" extra; it becomes eventDate, the day used for the start
     * time.
     */
    private String eventDateArg="";
    /**
     * Only the yyyy-MM-dd part of field 6, used as the day for the end time.
     */
    private String endDate = "";
    /**
     * Set only by isEventInCalendar when it returns true; it indexes CalendarUtils.eventIds.
     */
    private int currentEventIndex;
    private boolean inProgress = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_details_layout);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("screen_name")) {
                screenName = extras.getString("screen_name");
            }
        }


        TextView schedule = (TextView) findViewById(R.id.tv_scheduleHeader);
        schedule.setTypeface(FontUtils.getHeaderTypeface(getApplicationContext()));


        setupBackButton();
        calendarIcon = (ImageView) findViewById(R.id.calender);


        TextView titleText = (TextView) findViewById(R.id.event_title);
        TextView eventDuration = (TextView) findViewById(R.id.event_duration);
        TextView locationText = (TextView) findViewById(R.id.event_location);
        TextView currentDateText = (TextView) findViewById(R.id.event_currentdate);
        TextView descriptionText = (TextView) findViewById(R.id.text_description);
        TextView addToCalendarText = (TextView) findViewById(R.id.add_title);

        addToCalendarText.setTypeface(typeface);
        titleText.setTypeface(typeface);
        eventDuration.setTypeface(typeface);
        locationText.setTypeface(typeface);
        currentDateText.setTypeface(typeface);
        descriptionText.setTypeface(typeface);

        WebView mWebView;

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setBackgroundColor(Color.parseColor("#f3f7fa"));


        // getStringExtra returns null when "eventdate" is absent; the start then fails to parse
        // and becomes 0L in parseEventTime.
        if (getIntent().getExtras() != null) {
            eventDateArg = getIntent().getStringExtra("eventdate");


        }


        try {

            System.out.println("Event Details Screen: " + EventHolder.eventFields);
            // Field order in eventFields: 0 title, 1 HTML body, 2 start time, 3 end time, 4
            // location, 6 end date-time, 7 status when the server sent one, then the description
            // last. Any exception in this block, such as a list shorter than eight entries,
            // leaves the remaining fields at their empty defaults.
            if (EventHolder.eventFields.size() > 0) {

                List<String> temp = EventHolder.eventFields;
                System.err.println("AAAAA " + temp);
                eventTitle = temp.get(0);

                titleText.setText(eventTitle);
                // Description is read from the last index, so its position follows the list's
                // length rather than a fixed slot.
                eventDescription = temp.get(temp.size() - 1);
                htmlContent = temp.get(1);
                startTime = temp.get(2);
                endTime = temp.get(3);
                eventLocation = temp.get(4);
                // Field 6 holds "date time marker", so the token before the first space is the end
                // day.
                String[] datesplit = temp.get(6).split(" ");
                endDate = datesplit[0];
                // Shown as "a.m"/"p.m"; converted back before parsing
                startTime = startTime.replace("am", "a.m");
                // For example "06:30 pm" becomes "06:30 p.m" here.
                startTime = startTime.replace("pm", "p.m");
                // The " | " separator and location are added only when a location is present.
                if (!eventLocation.equals(""))
                    eventDuration.setText(startTime + " | " + eventLocation);
                else
                    eventDuration.setText(startTime);
                locationText.setText(eventLocation);
                descriptionText.setText(eventDescription);

                System.err.println("DTDTDTTD" + temp.get(7));
                if (temp.get(7).equals("inprogress"))
                    inProgress=true;

            }
        } catch (Exception e) {
        }


        // Blanks the WebView before new content is loaded.
        mWebView.stopLoading();
        mWebView.loadUrl("about:blank");
        mWebView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        // A null or whitespace-only body hides the WebView with INVISIBLE, which keeps its layout
        // space, unlike GONE.
        if (htmlContent == null || htmlContent.trim().length() <= 0) {
            mWebView.setVisibility(View.INVISIBLE);
        } else {
            // The body is rendered from the string itself; nothing is fetched from the network.
            mWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }


        System.out.println("called");
        // The start day comes from the caller's extra, while the end day came from field 6, so the
        // two can differ.
        eventDate = eventDateArg;

        calendarIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // When permission is missing, the request's callback continues the add instead of
                // this click.
                if (checkCalendarPermission()) addEventToCalendar();

            }

        });

        Date parsedDate = null;
        // Field 6 carries the server's English "am"/"pm" markers, whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
        try {
            // A list shorter than seven entries throws here; parsedDate stays null and the icon
            // falls through to the enabled state.
            parsedDate = format.parse(EventHolder.eventFields.get(6));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Past events get a disabled icon. Upcoming events, and an end that cannot be read, get
        // the add icon.
        if (parsedDate != null && isPast(parsedDate))
        {
            calendarIcon.setImageResource(R.drawable.earlier_calendar_big);
            calendarIcon.setEnabled(false);
            calendarIcon.setClickable(false);

        } else

        {
            calendarIcon.setImageResource(R.drawable.addevent_big);
            calendarIcon.setEnabled(true);

        }


    }

    /**
     * Returns true only when now is strictly after the given time; an equal or later time gives
     * false. The default-locale format is used only for the log lines, and exactly one of the
     * three compareTo branches runs.
     */
    public boolean isPast(Date parsedDate) {
        boolean isbefore = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.getDefault());
        Date currentDate = new Date();

        System.out.println("date1 : " + format.format(parsedDate));
        System.out.println("date2 : " + format.format(currentDate));

        if (currentDate.compareTo(parsedDate) > 0) {
            isbefore = true;
        } else if (currentDate.compareTo(parsedDate) < 0) {
            isbefore = false;
            System.out.println("Date1 is before Date2");
        } else if (currentDate.compareTo(parsedDate) == 0) {
            isbefore = false;
        }
        return isbefore;


    }

    /**
     * Below Android M permissions are granted at install, so it returns true. Otherwise it returns
     * true only if READ_CALENDAR is already held, and starts a request with code 200 when it is
     * not.
     */
    private boolean checkCalendarPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readCalendar = checkSelfPermission(Manifest.permission.READ_CALENDAR);
            if (readCalendar != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CALENDAR},
                        200);
                return false;
            } else {
                return true;
            }
        }else{
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The length check covers an interrupted request, which Android reports with empty arrays.
        // The current permission state is checked instead of grantResults.
        if (requestCode == 200 && permissions.length > 0) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
            {
                addEventToCalendar();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Finishing the activity returns to whatever screen launched it.
     */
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
     * Turns "a.m"/"p.m" back into "am"/"pm" so the Locale.US marker in parseEventTime can read
     * them; "06:30 p.m" becomes "06:30 pm". Strings that already hold "am"/"pm" are left
     * unchanged.
     */
    private void addEventToCalendar() {
        startTime = startTime.replace("p.m", "pm");
        startTime = startTime.replace("a.m", "am");
        endTime = endTime.replace("p.m", "pm");
        endTime = endTime.replace("a.m", "am");
        // The title match decides between inserting a new event and opening the stored one.
        if (!isEventInCalendar()) {

            try {

                // ACTION_EDIT with the event item type opens the calendar app's edit screen,
                // prefilled from these extras. If no app handles it, the exception leads to the
                // warning dialog below.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(Events.TITLE, eventTitle);
                intent.putExtra(Events.DESCRIPTION, eventDescription);
                intent.putExtra(Events.EVENT_LOCATION, eventLocation);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseEventTime(eventDate, startTime));
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseEventTime(endDate, endTime));


                startActivityForResult(intent, 200);

                parseEventTime(eventDate, startTime);
            } catch (Exception e) {
                e.printStackTrace();
                // This activity is passed as the dialog's ActionListener; its callbacks do
                // nothing, so the dialog only informs.
                new DialogHelper(this, this).show(R.drawable.calendar, "Warning", "The Calendar Application is missing on this device.", true);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android.cursor.item/event");
            // The id is taken at the same index as the matching title in eventTitles, so the two
            // lists must stay aligned.
            intent.setData(Uri.parse("content://com.android.calendar/events/" + CalendarUtils.eventIds.get(currentEventIndex)));
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseEventTime(eventDate, startTime));
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseEventTime(endDate, endTime));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivityForResult(intent, 200);

        }
    }


    /**
     * Joins the day and time and parses them as Locale.US "yyyy-MM-dd hh:mm am/pm" in the device
     * time zone. For example "<day> 06:30 pm" gives the epoch millis for 18:30 that day. Any null
     * or unparsable part yields 0L, the epoch itself.
     */
    private Long parseEventTime(String eventDay, String eventTime) {
        String dateTime = eventDay + " " + eventTime;
        System.out.println("######## " + dateTime);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sdf.applyPattern("yyyy-MM-dd hh:mm");

        return (date == null) ? 0L : date.getTime();

    }

    /**
     * Matching is on exact title equality, and indexOf picks the first entry, so events with the
     * same title resolve to the earliest one listed.
     */
    private boolean isEventInCalendar() {
        if (CalendarUtils.eventTitles.contains(eventTitle)) {
            currentEventIndex = CalendarUtils.eventTitles.indexOf(eventTitle);
            return true;
        }
        return false;
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return resyncs the lists. The sync runs only while the calendar
        // permission is held, and it may start a permission request when it is not.
        if (resultCode == Activity.RESULT_OK) {
            if (checkCalendarPermission())
            {
                CalendarUtils.syncEvents(EventDetails.this);
            }
            if (isEventInCalendar()) {
                calendarIcon.setImageResource(R.drawable.addevent);
            }else {
                calendarIcon.setImageResource(R.drawable.addevent);
            }
        }

    }

    protected void onStart() {
        super.onStart();


    }

    /**
     * The dialog callbacks stay empty because the missing-calendar warning needs no follow-up
     * action.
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


}
