/*
 * Walks the Hill Day flow: an e-mail search, the Schedule screen's event pane and day arrows,
 * EventDetails, and the calendar edit intents. DeviceCalendar is installed so an ACTION_EDIT
 * intent can be saved and the resulting URI compared with what the details screen opens next. Each
 * screen is built from the intent the previous one recorded. Calendar permissions are granted
 * before any calendar tap. One test changes the process-wide default locale and restores it in
 * finally.
 */
package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.twitter.EventHolder;
import com.solrero.app.android.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ContentServer;

/** "Hill Day": e-mail search, the member's schedule day by day, an event's details, add to calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HillDayTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the class's tests; the searches and schedules below are filled from its
        // replies.
        ContentServer.start();
    }

    private static String text(Activity screen, int id) {
        // The id is looked up from the window's decor view, so it can be found anywhere in the
        // window.
        return ContentPath.text(screen.getWindow().getDecorView(), id);
    }

    /** The shown event's pane: the rows of list_event carry the same ids. */
    private static String pane(Schedule screen, int id) {
        // The lookup is limited to event_layout so that a row of list_event with the same id
        // cannot be matched instead.
        return ContentPath.text(screen.findViewById(R.id.event_layout), id);
    }

    private static void search(SearchScheduleActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.edittext_query)).setText(email);
        screen.findViewById(R.id.button_search).performClick();
    }

    @Test
    public void searchShowsScheduleDayByDayDetailsAndCalendar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Installs a fresh in-memory provider under the calendar authority, so the first save in a
        // test gets id 1.
        DeviceCalendar.install();

        MenuScreen menu = ContentPath.startApp();
        Intent open = ContentPath.openMenu(menu, "Hill Day");
        SearchScheduleActivity searchScreen = Robolectric.buildActivity(SearchScheduleActivity.class, open).setup().get();
        search(searchScreen, "nobody@example.org");
        // The reply is asynchronous, so the test waits for the hint. An unknown address starts no
        // screen.
        Wait.until(() -> text(searchScreen, R.id.hint_text).equals("No schedule found for nobody@example.org."));
        assertEquals(Color.RED, ((TextView) searchScreen.findViewById(R.id.hint_text)).getCurrentTextColor());

        search(searchScreen, "alex.morgan@example.org");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still receives it.
        Wait.until(() -> shadowOf(searchScreen).peekNextStartedActivity() != null);
        // This saved e-mail is what makes the second Hill Day tap at the end open Schedule
        // directly.
        assertEquals("alex.morgan@example.org", searchScreen.getSharedPreferences("banner_firsttime", 0)
                .getString("email", null));
        Schedule schedule = Robolectric.buildActivity(Schedule.class,
                shadowOf(searchScreen).getNextStartedActivity()).setup().get();
        assertEquals("Alex Morgan", text(schedule, R.id.txt_name));
        assertEquals("Apr. 9, 2030", text(schedule, R.id.date_text));
        ListView list = (ListView) schedule.findViewById(R.id.list_event);
        ListAdapter day = list.getAdapter();
        // The first day holds two events, and the pane shows the first.
        assertEquals(2, day.getCount());
        // the shown event: title, times, place and description page each from its own field
        assertEquals("Team Breakfast Briefing", pane(schedule, R.id.event_title));
        assertEquals("08:30 am - 09:30 am", pane(schedule, R.id.event_duration));
        assertEquals("Hotel Ballroom A", pane(schedule, R.id.event_location));
        assertEquals("<p>Breakfast and final briefing.</p>",
                shadowOf((WebView) schedule.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        // the page loaded first to clear the previous event is shipped
        schedule.getAssets().open(shadowOf((WebView) schedule.findViewById(R.id.webView)).getLastLoadedUrl()
                .replace("file:///android_asset/", "")).close();
        // A row puts time and place on one line, "10:00 am | place", unlike the pane's time range.
        View second = day.getView(1, null, list);
        assertEquals("Meeting with Sen. Maria Alvarez", ContentPath.text(second, R.id.event_title));
        assertEquals("10:00 am | 301 Hart Senate Office Building", ContentPath.text(second, R.id.event_duration));
        // binding the rows leaves the panel on the place of the event it shows
        assertEquals("Hotel Ballroom A", pane(schedule, R.id.event_location));
        // later_row moves the pane to the second event. Binding row 0 afterwards must not pull the
        // pane back, so it still shows the second event's place.
        schedule.findViewById(R.id.later_row).performClick();
        list.getAdapter().getView(0, null, list);
        assertEquals("301 Hart Senate Office Building", pane(schedule, R.id.event_location));
        // This returns the pane to the first event before the day changes.
        schedule.findViewById(R.id.earlier_row).performClick();

        schedule.findViewById(R.id.right_arrow_date).performClick();
        assertEquals("Apr. 10, 2030", text(schedule, R.id.date_text));
        assertEquals("Meeting with Rep. Karen Liu", pane(schedule, R.id.event_title));
        // The next day holds one event, and it is already in the pane.
        assertEquals(1, list.getAdapter().getCount());
        schedule.findViewById(R.id.left_arrow_date).performClick();
        assertEquals("Apr. 9, 2030", text(schedule, R.id.date_text));

        // The row's inner layout, not the row, carries the click that opens EventDetails.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lnr_list_event).performClick();
        EventDetails details = Robolectric.buildActivity(EventDetails.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();
        assertEquals("Team Breakfast Briefing", text(details, R.id.event_title));
        // The details screen writes the start time as "08:30 a.m", not as the pane's range.
        assertEquals("08:30 a.m | Hotel Ballroom A", text(details, R.id.event_duration));
        assertEquals("Hotel Ballroom A", text(details, R.id.event_location));
        // The text is shown without the HTML tags that the pane's WebView received.
        assertEquals("Breakfast and final briefing.", text(details, R.id.text_description));

        ImageView calendar = (ImageView) details.findViewById(R.id.calender);
        calendar.performClick();
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        // Both sides use SimpleDateFormat in the default time zone, so the expected begin time is
        // 08:30 on that date in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-04-09 08:30").getTime(),
                edit.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // Stands in for the calendar app saving the prefilled event. With a fresh provider this
        // returns the events URI with id 1 appended.
        Uri saved = DeviceCalendar.save(details, edit);
        // After RESULT_OK the calendar icon must switch to the addevent drawable. A second tap
        // must then open the very URI that save returned.
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(R.drawable.addevent, shadowOf(calendar.getDrawable()).getCreatedFromResId());
        calendar.performClick();
        assertEquals(saved, shadowOf(details).getNextStartedActivityForResult().intent.getData());

        // with the e-mail saved, Hill Day opens the schedule directly
        Intent direct = ContentPath.openMenu(menu, "Hill Day");
        assertEquals(Schedule.class.getName(), direct.getComponent().getClassName());
        Schedule again = Robolectric.buildActivity(Schedule.class, direct).setup().get();
        Wait.until(() -> text(again, R.id.txt_name).equals("Alex Morgan"));
    }

    /** The reply marks an event in progress ("status" before its description): details and both calendar intents keep the description. */
    @Test
    public void inProgressEventKeepsItsDescription() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        DeviceCalendar.install();
        SearchScheduleActivity searchScreen = Robolectric.buildActivity(SearchScheduleActivity.class,
                ContentPath.openMenu(ContentPath.startApp(), "Hill Day")).setup().get();
        search(searchScreen, "jo.park@example.org");
        Wait.until(() -> shadowOf(searchScreen).peekNextStartedActivity() != null);
        Schedule schedule = Robolectric.buildActivity(Schedule.class,
                shadowOf(searchScreen).getNextStartedActivity()).setup().get();
        ListView list = (ListView) schedule.findViewById(R.id.list_event);
        View row = list.getAdapter().getView(0, null, list);
        // The progress view on row 0 is what marks the event as in progress.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        String description = "Help with your meetings, all day.";

        row.findViewById(R.id.calender).performClick();
        // Events.DESCRIPTION is the string "description", so the list row's intent and the
        // details' intent are checked under the same key.
        assertEquals(description, shadowOf(schedule).getNextStartedActivityForResult().intent.getStringExtra("description"));

        row.findViewById(R.id.lnr_list_event).performClick();
        EventDetails details = Robolectric.buildActivity(EventDetails.class,
                shadowOf(schedule).getNextStartedActivity()).setup().get();
        assertEquals(description, text(details, R.id.text_description));
        details.findViewById(R.id.calender).performClick();
        assertEquals(description, shadowOf(details).getNextStartedActivityForResult().intent
                .getStringExtra(android.provider.CalendarContract.Events.DESCRIPTION));
    }

    /**
     * On a Korean-language phone (other am/pm markers) an e-mail with an accent finds its schedule;
     * an event ending the next day goes to the calendar with its own end, from the list and from
     * its details, and the details open again after the process that held the event is gone.
     */
    @Test
    public void koreanPhoneAccentedEmailAndOvernightEvent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        DeviceCalendar.install();
        SearchScheduleActivity searchScreen = Robolectric.buildActivity(SearchScheduleActivity.class,
                ContentPath.openMenu(ContentPath.startApp(), "Hill Day")).setup().get();
        Locale phone = Locale.getDefault();
        // The search screen was built before the switch. Only the search and the screens after it
        // run with Korean defaults.
        Locale.setDefault(Locale.KOREA);
        try {
            // The address contains "ë", written as a Unicode escape.
            search(searchScreen, "zo\u00eb.martin@example.org");
            Wait.until(() -> shadowOf(searchScreen).peekNextStartedActivity() != null);
            Schedule schedule = Robolectric.buildActivity(Schedule.class,
                    shadowOf(searchScreen).getNextStartedActivity()).setup().get();
            ListView list = (ListView) schedule.findViewById(R.id.list_event);
            // Row 1 runs from 21:00 to 01:00 the next day. If the end kept the start's date, it
            // would fall 20 hours before the start.
            View overnight = list.getAdapter().getView(1, null, list);
            // The pattern is all digits, so parsing gives the same instants under the Korean
            // locale.
            SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            overnight.findViewById(R.id.calender).performClick();
            Intent edit = shadowOf(schedule).getNextStartedActivityForResult().intent;
            // "beginTime" and "endTime" are the values of CalendarContract's event time extras,
            // the same keys the details intent is read with below.
            assertEquals(at.parse("2030-04-09 21:00").getTime(), edit.getLongExtra("beginTime", 0));
            assertEquals(at.parse("2030-04-10 01:00").getTime(), edit.getLongExtra("endTime", 0));

            overnight.findViewById(R.id.lnr_list_event).performClick();
            // This intent is kept so the details screen can be built a second time from it.
            Intent open = shadowOf(schedule).getNextStartedActivity();
            EventDetails details = Robolectric.buildActivity(EventDetails.class, open).setup().get();
            details.findViewById(R.id.calender).performClick();
            assertEquals(at.parse("2030-04-10 01:00").getTime(), shadowOf(details).getNextStartedActivityForResult()
                    .intent.getLongExtra(android.provider.CalendarContract.EXTRA_EVENT_END_TIME, 0));

            // EventHolder's static list is emptied, and details are rebuilt from the same intent.
            // The test passes if setup completes without that data.
            EventHolder.eventFields = new ArrayList<String>();
            Robolectric.buildActivity(EventDetails.class, open).setup();
        } finally {
            // The default locale is process-wide, so it is restored even when an assertion fails.
            Locale.setDefault(phone);
        }
    }
}
