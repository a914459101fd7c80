/*
 * Feeds a canned maps reply into MenuAdapter, takes the MultipleMarkers intent it starts and
 * builds that activity. The map is obtained with getMapAsync, whose callback runs only after the
 * main looper is idled. The test then checks the markers built from the reply's locations, the
 * info window's text and the navigation intent started once a maps package is installed.
 */
package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.solrero.app.android.adapter.MenuAdapter;
import com.solrero.app.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The map opened by the menu's maps reply: a marker per location, and navigation from the info window. */
@RunWith(RobolectricTestRunner.class)
public class MultipleMarkersTest {

    /**
     * Three locations; the third has empty coordinates and an empty name, and the test expects
     * only the first two to become markers.
     */
    private static final String REPLY = "{\"result\":["
            + "{\"address_line1\":\"101 Main St\",\"address_line2\":\"Suite 5\",\"city\":\"Sacramento\",\"state\":\"CA\","
            + "\"zip_code\":\"95814\",\"latitude\":\"38.58\",\"longitude\":\"-121.49\",\"map_display_name\":\"State Office\"},"
            + "{\"address_line1\":\"20 Park Ave\",\"address_line2\":\"Apt #3\",\"city\":\"New York\",\"state\":\"NY\","
            + "\"zip_code\":\"10001\",\"latitude\":\"40.71\",\"longitude\":\"-74.0\",\"map_display_name\":\"City Office\"},"
            + "{\"address_line1\":\"No Place\",\"address_line2\":\"\",\"city\":\"\",\"state\":\"\","
            + "\"zip_code\":\"\",\"latitude\":\"\",\"longitude\":\"\",\"map_display_name\":\"\"}]}";

    @Test
    public void markersPerLocationAndNavigationFromInfoWindow() {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        MenuAdapter adapter = new MenuAdapter(menu, new String[0]);
        // Set by reflection so that onResponse treats REPLY as the reply to a maps request.
        ReflectionHelpers.setField(adapter, "pendingRequest", "maps");
        adapter.onResponse(REPLY);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(MultipleMarkers.class.getName(), open.getComponent().getClassName());

        MultipleMarkers screen = Robolectric.buildActivity(MultipleMarkers.class, open).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the callback lambda store the map, since a lambda cannot assign
        // a local variable.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        // Idling runs the posted map callback; without it map[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();

        List<Marker> markers = map[0].getMarkers();
        assertEquals(2, markers.size());
        // A title is the address fields joined with ", ", then MMAP, then the display name: 101
        // Main St, Suite 5, Sacramento, CA, 95814 followed by MMAPState Office.
        assertEquals("101 Main St, Suite 5, Sacramento, CA, 95814MMAPState Office", markers.get(0).getTitle());
        assertEquals("20 Park Ave, Apt #3, New York, NY, 10001MMAPCity Office", markers.get(1).getTitle());
        assertNotNull(map[0].getCamera());

        // The info window shows only the part after MMAP, here City Office.
        View info = map[0].getInfoWindowAdapter().getInfoContents(markers.get(1));
        assertEquals("City Office", ((TextView) info.findViewById(R.id.title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        // The maps package is installed before the click, so the navigation intent can target it.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(screen.getPackageManager()).installPackage(maps);
        map[0].getOnInfoWindowClickListener().onInfoWindowClick(markers.get(1));
        Intent navigation = shadowOf(screen).getNextStartedActivity();
        // The navigation query is q= plus the address part of the title, without MMAP or the
        // display name.
        assertEquals("q=20 Park Ave, Apt #3, New York, NY, 10001", navigation.getData().getSchemeSpecificPart());
        // Prints each marker's title and position for inspection only; nothing here is asserted.
        for (Marker marker : markers) {
            System.out.println("marker: " + marker.getTitle() + " at " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
    }
}
