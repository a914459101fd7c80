/*
 * Drives the Upcoming Dates screens under Robolectric against a local content server. The first
 * test opens the list from the menu and waits for its adapter. It checks the month groups and
 * event rows, follows a row click into AgendaDetailsActivity, and then follows the calendar icon
 * into an edit intent whose saved event is read back through the calendar provider. The other two
 * tests check that a message reply shows an alert whose OK finishes the list, and that granting
 * the permission prompt on the details screen starts nothing else. Each screen is built from the
 * intent captured from the screen before it, so the steps must run in this order.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.openMenu;
import static com.solrero.app.android.main_ui.ContentPath.startApp;
import static com.solrero.app.android.main_ui.ContentPath.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ContentServer;

/** "Upcoming Dates": events by month, an event's details, adding it to the device calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UpcomingDatesTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class; every screen here fetches its content over HTTP
        // from this server.
        ContentServer.start();
    }

    @Test
    public void listsByMonthOpensDetailsAddsToCalendar() throws Exception {
        // Calendar access is granted up front so the details screen and the provider query further
        // down both run with read and write permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // DeviceCalendar is installed before the icon is clicked, because its save call later
        // writes the row that the provider query reads.
        DeviceCalendar.install();

        // openMenu returns the intent the menu item would start, so the list gets the same extras
        // it gets in the app.
        Intent open = openMenu(startApp(), "Upcoming Dates");
        BrowsAllApointments list = Robolectric.buildActivity(BrowsAllApointments.class, open).setup().get();
        ExpandableListView months = (ExpandableListView) list.findViewById(R.id.expandableList);
        // The adapter is set only after the content reply arrives, so reading it straight after
        // setup could give null.
        Wait.until(() -> months.getExpandableListAdapter() != null);
        ExpandableListAdapter events = months.getExpandableListAdapter();

        // every upcoming event of the content under its month; the ended 2020 one is not served
        assertEquals(2, events.getGroupCount());
        // Passing null as convertView makes each call inflate a fresh row to read.
        assertEquals("Mar 2030", text(events.getGroupView(0, true, null, months), R.id.month_text));
        assertEquals("Apr 2030", text(events.getGroupView(1, true, null, months), R.id.month_text));
        assertEquals(1, events.getChildrenCount(0));
        assertEquals(2, events.getChildrenCount(1));
        View briefing = events.getChildView(0, 0, false, null, months);
        assertEquals("Spring Advocacy Briefing", text(briefing, R.id.agenda_desc));
        // The start and end are joined by " - " and the location follows " | ". A same-day event
        // does not repeat its date on the end time.
        assertEquals("Mar 12, 2030 9:00 AM - 11:30 AM | Room 210, Capitol Visitor Center",
                text(briefing, R.id.agenda_time));
        View week = events.getChildView(1, 0, false, null, months);
        assertEquals("Lobby Day Week", text(week, R.id.agenda_desc));
        // An event that spans days shows the full date on both ends.
        assertEquals("Apr 8, 2030 8:00 AM - Apr 11, 2030 5:00 PM | Washington, DC", text(week, R.id.agenda_time));
        // a recycled row shows and opens its new event
        View call = events.getChildView(1, 1, false, week, months);
        assertEquals("Member Call: Budget Update", text(call, R.id.agenda_desc));
        // An event with no location gets no " | " part.
        assertEquals("Apr 20, 2030 2:00 PM - 3:00 PM", text(call, R.id.agenda_time));
        // getNextStartedActivity pops the intent, so each click's intent can be read only once.
        call.findViewById(R.id.relative_list).performClick();
        AgendaDetailsActivity opened = Robolectric.buildActivity(AgendaDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Member Call: Budget Update", text(opened.getWindow().getDecorView(), R.id.event_title));

        // briefing was not reused, so its click still opens the first event.
        briefing.findViewById(R.id.relative_list).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        AgendaDetailsActivity agenda = Robolectric.buildActivity(AgendaDetailsActivity.class, details).setup().get();
        assertEquals("Spring Advocacy Briefing", text(agenda.getWindow().getDecorView(), R.id.event_title));
        assertEquals("Mar 12, 2030 9:00 AM - 11:30 AM | Room 210, Capitol Visitor Center",
                text(agenda.getWindow().getDecorView(), R.id.event_currentdates));
        // The description reaches the WebView through loadDataWithBaseURL with its HTML markup
        // kept.
        assertEquals("<p>Briefing on this year's <b>priorities</b>.</p>",
                shadowOf((WebView) agenda.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        ImageView calendar = (ImageView) agenda.findViewById(R.id.calender);
        // Before anything has been added, the icon starts an ACTION_EDIT intent for a result.
        calendar.performClick();
        Intent edit = shadowOf(agenda).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // save writes the event as a calendar app would and returns its Uri. Delivering RESULT_OK
        // afterwards is what makes the screen switch the icon to addevent.
        Uri saved = DeviceCalendar.save(agenda, edit);
        shadowOf(agenda).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(R.drawable.addevent, shadowOf(calendar.getDrawable()).getCreatedFromResId());
        // The stored row holds the title, the start in epoch milliseconds, and the description
        // with its HTML tags stripped.
        try (Cursor row = agenda.getContentResolver().query(Events.CONTENT_URI,
                new String[]{Events.TITLE, Events.DTSTART, Events.DESCRIPTION}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Spring Advocacy Briefing", row.getString(0));
            // The expected start is parsed in the JVM's default time zone.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-03-12 09:00").getTime(), row.getLong(1));
            assertEquals("Briefing on this year's priorities.", row.getString(2));
        }

        // once added, the icon opens the calendar's own entry
        calendar.performClick();
        // On the second click the icon views the saved entry by the Uri that save returned,
        // instead of editing a new one.
        Intent view = shadowOf(agenda).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());
    }

    @Test
    public void messageReplyShowsAlertWhoseOkCloses() {
        // The intent is built by hand with a short_code the server has no events for, so the reply
        // carries a message instead.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BrowsAllApointments.class)
                .putExtra("URL", "http://localhost:8765/category?short_code=none")
                .putExtra("title", "Upcoming Dates");
        BrowsAllApointments list = Robolectric.buildActivity(BrowsAllApointments.class, open).setup().get();
        // The alert appears only after the asynchronous reply, hence the wait.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No content found.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK click, so the finish shows before
        // the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }

    /** Details ask for the calendar as they open; allowing it opens no calendar by itself. */
    @Test
    public void allowingCalendarAsDetailsOpenAddsNothing() {
        BrowsAllApointments list = Robolectric.buildActivity(BrowsAllApointments.class,
                openMenu(startApp(), "Upcoming Dates")).setup().get();
        ExpandableListView months = (ExpandableListView) list.findViewById(R.id.expandableList);
        Wait.until(() -> months.getExpandableListAdapter() != null);
        months.getExpandableListAdapter().getChildView(0, 0, false, null, months)
                .findViewById(R.id.relative_list).performClick();
        AgendaDetailsActivity agenda = Robolectric.buildActivity(AgendaDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // This is the request made while the details screen was set up. Its code and permissions
        // are fed back below as the system would return them.
        ShadowActivity.PermissionsRequest asked = shadowOf(agenda).getLastRequestedPermission();
        // The permission prompt is recorded as a started activity. Popping it here keeps it from
        // reaching the final null check.
        shadowOf(agenda).getNextStartedActivity(); // the system's prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        agenda.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Null means granting the permission started no calendar intent.
        assertNull(shadowOf(agenda).getNextStartedActivity());
    }
}
