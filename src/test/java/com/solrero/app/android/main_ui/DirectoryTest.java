/*
 * Drives the Congressional and state directories under Robolectric, starting each time from the
 * app's menu. The helpers chain the navigation: openDirectory reaches DirectoryActivity, tapOption
 * taps one of its options and returns the intent that tap recorded, pickState scrolls the drawn
 * state list to a row and starts whatever screen that row opens, and names reads the legislator
 * names once that screen's adapter has filled. No screen launches by itself; each one is started
 * from the intent the previous screen recorded. Location, permission and geocoder inputs are set
 * on shadows before the taps that read them.
 */
package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.ContentServer;

/** Congressional Directory from the menu: the three ways in, a legislator's details, the state directory, a state with none. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DirectoryTest {

    @BeforeClass
    public static void startServer() {
        // Runs once, before any test of the class; the lists, alerts and detail sections asserted
        // below are filled from replies that arrive after each screen's request.
        ContentServer.start();
    }

    /** Menu → DirectorySelection → row 1 (Congressional) or 2 (State Legislative) → DirectoryActivity. */
    private static DirectoryActivity openDirectory(int row) {
        // performItemClick passes a null view, so DirectorySelection has to act on the clicked
        // position alone.
        DirectorySelection selection = ContentPath.start(DirectorySelection.class,
                ContentPath.openMenu(ContentPath.startApp(), "Congressional Directory"));
        ((ListView) selection.findViewById(R.id.listview)).performItemClick(null, row, 0);
        // getNextStartedActivity removes the recorded intent, so each helper call sees only what
        // its own click started.
        return ContentPath.start(DirectoryActivity.class, shadowOf(selection).getNextStartedActivity());
    }

    /**
     * Returns null if the tap starts nothing, which is the case the cancelled-permission test
     * depends on.
     */
    private static Intent tapOption(DirectoryActivity directory, int optionId) {
        directory.findViewById(optionId).performClick();
        return shadowOf(directory).getNextStartedActivity();
    }

    /** Draws StateList, scrolls it until the state's row is drawn, taps that row and returns the list screen it opens. */
    private static Activity pickState(DirectoryActivity directory, String state) {
        // The search counts every adapter item, including the one-letter section headers, so
        // position is an adapter position and not a count of states.
        StateList states = ContentPath.start(StateList.class, tapOption(directory, R.id.option3));
        ListView list = states.findViewById(R.id.section_list_view);
        int position = 0;
        while (!state.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        // Drawing into a bitmap-backed canvas makes the list lay out its child rows for the
        // current scroll offset, so getLastVisiblePosition and getChildAt describe real rows.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        // Each pass scrolls half a screen, idles the main looper so the posted scroll work runs,
        // then redraws. For example, a list 800 px tall moves 400 px per pass until the target
        // position is at or above the last visible row.
        while (position > list.getLastVisiblePosition()) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
            list.draw(canvas);
        }
        // Child views exist only for visible rows, so the child index is taken relative to the
        // first visible one. For example, position 30 with position 25 first visible clicks child
        // 5.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Intent intent = shadowOf(states).getNextStartedActivity();
        // StateList opens a different screen in each directory. The class name in the intent
        // decides which activity is started: OpenStateLegislatorList for the state directory,
        // LegislatorList otherwise.
        Class<? extends Activity> screen = intent.getComponent().getClassName().endsWith("OpenStateLegislatorList")
                ? OpenStateLegislatorList.class : LegislatorList.class;
        return ContentPath.start(screen, intent);
    }

    private static List<String> names(Activity screen) {
        ListView list = screen.findViewById(R.id.legislator_list);
        // The wait needs more than one item because item 0 is skipped below, so it returns only
        // once at least one name is present.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<String> names = new ArrayList<>();
        // Starting at 1 keeps list positions and name indexes one apart. The caller therefore
        // clicks names.indexOf(x) + 1.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.add(ContentPath.text(list.getAdapter().getView(i, null, list), R.id.legislator_name));
        }
        return names;
    }

    /** Senators (either rank order) first, then the representatives in the order given. */
    private static void assertSenatorsThenHouse(List<String> senators, List<String> house, List<String> names) {
        // Comparing sets lets the two senators come in either order; subList(0, 2) needs at least
        // two names in the list.
        assertEquals(new HashSet<>(senators), new HashSet<>(names.subList(0, 2)));
        // Everything after the senators must match exactly, order included.
        assertEquals(house, names.subList(2, names.size()));
    }

    /** A TextView's text, or the rows' texts of a section. */
    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A plain TextView gives its own text. Any other view is treated as a LinearLayout
        // section.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((LinearLayout) view).getChildCount(); i++) {
            View row = ((LinearLayout) view).getChildAt(i);
            // A row is either a TextView or holds one with id text1. Each row's text is followed
            // by a newline, so two rows "A" and "B" give "A\nB\n". That is why the section checks
            // use contains or startsWith.
            text.append(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.text1))).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void threeWaysListTheStatesLegislatorsAndDetailsShowTheProDirectory() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, the GPS feature and a simulated fix are all set before the directory opens,
        // so the first option finds location available. The coordinates fall in California, the
        // state whose legislators are expected.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.58);
        here.setLongitude(-121.49);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        DirectoryActivity directory = openDirectory(1);

        // my location (California): senators, then representatives by district number
        Activity byLocation = ContentPath.start(LegislatorList.class, tapOption(directory, R.id.option1));
        assertSenatorsThenHouse(Arrays.asList("Maria Alvarez", "Daniel Brooks"),
                Arrays.asList("Tom Becker", "Karen Liu"), names(byLocation));

        // an address (New York) through the platform geocoder: district 3 before district 10
        AddressFormScreen form = ContentPath.start(AddressFormScreen.class, tapOption(directory, R.id.option2));
        Address address = new Address(Locale.US);
        address.setLatitude(40.71);
        address.setLongitude(-74.0);
        // The form's private geocoder is reached by reflection, and its shadow is primed with a
        // single address at 40.71, -74.0, which the form's lookup receives.
        shadowOf((Geocoder) ReflectionHelpers.getField(form, "geocoder")).setFromLocation(Arrays.asList(address));
        ((EditText) form.findViewById(R.id.address_field)).setText("City Hall, New York, NY");
        form.findViewById(R.id.find_legislators).performClick();
        // The form starts LegislatorList itself once the lookup returns, so the next recorded
        // intent comes from the form and not from the directory.
        Activity byAddress = ContentPath.start(LegislatorList.class, shadowOf(form).getNextStartedActivity());
        assertSenatorsThenHouse(Arrays.asList("Helen Carter", "James Ortiz"),
                Arrays.asList("Robert King", "Linda Park"), names(byAddress));

        // a state from the list, then a senator's details with the pro directory's sections
        Activity byState = pickState(directory, "California");
        List<String> names = names(byState);
        assertSenatorsThenHouse(Arrays.asList("Maria Alvarez", "Daniel Brooks"), Arrays.asList("Tom Becker", "Karen Liu"), names);
        ((ListView) byState.findViewById(R.id.legislator_list)).performItemClick(null, names.indexOf("Maria Alvarez") + 1, 0);
        Activity details = ContentPath.start(LegislatorDetailedScreen.class, shadowOf(byState).getNextStartedActivity());
        // The committee section becoming visible is the signal that the details reply was applied;
        // the other sections are read only after it.
        Wait.until(() -> details.findViewById(R.id.ll_committee_information).getVisibility() == View.VISIBLE);
        assertEquals("MARIA ALVAREZ, D-CA", text(details, R.id.listTextView).trim());
        assertEquals("Senior Senator", text(details, R.id.legilator_details));
        ContentPath.waitForPicasso((ImageView) details.findViewById(R.id.legislator_image_Layout_img));
        assertEquals("301 Hart Senate Office Building", text(details, R.id.legilator_office_add));
        details.findViewById(R.id.phone).performClick();
        // The phone tap shows a dialog, and the number is read from its pass_title view.
        assertEquals("202-555-0101", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pass_title)).getText().toString());
        details.findViewById(R.id.legilator_web_site).performClick();
        // The website tap starts its activity through the application context, so the intent is
        // taken from the application's shadow and carries the link in the "linkorservice" extra.
        assertEquals("https://www.example.org/senate/alvarez",
                shadowOf(app).getNextStartedActivity().getStringExtra("linkorservice"));
        assertEquals(R.drawable.facebook_,
                shadowOf(((ImageView) details.findViewById(R.id.facebook)).getDrawable()).getCreatedFromResId());
        String bills = text(details, R.id.ll_sponserViewList);
        assertTrue(bills, bills.contains("S 567") && bills.contains("HR 890"));
        assertTrue(text(details, R.id.ll_keyVotesViewList).contains("On the Motion to Proceed"));
        assertTrue(text(details, R.id.tv_legislatorBioText).startsWith("Maria Alvarez has served in the Senate"));
        assertTrue(text(details, R.id.ll_committee_information).contains("Senate Committee on Finance"));
        assertTrue(text(details, R.id.ll_sub_committee_information).contains("Subcommittee on Taxation"));
    }

    @Test
    public void stateDirectoryListsStateLegislators() {
        Activity list = pickState(openDirectory(2), "California");
        // Row 2 of DirectorySelection must lead pickState to the state-legislature list screen.
        assertTrue(list instanceof OpenStateLegislatorList);
        assertSenatorsThenHouse(Arrays.asList("Ana Ruiz", "Mark Feld"), Arrays.asList("Priya Shah", "Greg Olsen"), names(list));
    }

    /** Vermont is below the first screen of both state lists: reached by scrolling the drawn list. */
    @Test
    public void aStateFurtherDownIsReachedByScrolling() {
        // Each directory has one Vermont legislator, so names holds a single entry.
        assertEquals(Arrays.asList("Ellen Marsh"), names(pickState(openDirectory(1), "Vermont")));
        assertEquals(Arrays.asList("Owen Hale"), names(pickState(openDirectory(2), "Vermont")));
    }

    /** Touching the index bar at a letter's slice scrolls the state list to that letter's header. */
    @Test
    public void indexBarScrollsTheStateListToTheLetter() {
        // This screen is built directly and given window focus before the index bar is touched.
        StateList states = Robolectric.buildActivity(StateList.class, tapOption(openDirectory(1), R.id.option3))
                .setup().windowFocusChanged(true).get();
        ListView list = states.findViewById(R.id.section_list_view);
        View bar = states.findViewById(R.id.list_index);
        List<Object> letters = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Section headers are the one-character items, collected here in adapter order.
            if (list.getAdapter().getItem(i).toString().length() == 1) {
                letters.add(list.getAdapter().getItem(i));
            }
        }
        // The bar is split evenly among the letters, and the touch lands at the middle of N's
        // slice. For example, with 20 letters on a 1000 px bar and N at index 10, y = 10.5 × 1000
        // / 20 = 525.
        float y = (letters.indexOf("N") + 0.5f) * bar.getHeight() / letters.size();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the scroll, the N header must be the first visible item.
        assertEquals("N", list.getAdapter().getItem(list.getFirstVisiblePosition()));
    }

    /** A location permission request that is cancelled delivers empty arrays: nothing opens. */
    @Test
    public void cancelledLocationPermissionRequestOpensNothing() {
        DirectoryActivity directory = openDirectory(1);
        // No location permission is granted in this test, so the tap asks for it instead of
        // starting a screen.
        tapOption(directory, R.id.option1);
        // Request code 200 is answered with empty permission and result arrays.
        directory.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertNull(shadowOf(directory).getNextStartedActivity());
    }

    @Test
    public void stateWithNoneShowsTheNoListAlert() {
        Activity list = pickState(openDirectory(1), "Wyoming");
        // The "Loading…" progress dialog is an AlertDialog too: wait past it for the reply's alert.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The message is compared with the no_list string resource, not with a literal.
        assertEquals(list.getString(R.string.no_list),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
