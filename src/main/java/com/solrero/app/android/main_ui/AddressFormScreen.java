/*
 * Turns a typed address into coordinates and opens the legislator list for them. onCreate builds
 * the Geocoder once. findLegislators is the button handler and asks it for one match. From API 33
 * the answer comes through a listener, and earlier it comes from a blocking call. Both paths end
 * in openLegislatorList, which shows a not-found toast or starts the list with the first match's
 * point and the incoming extras.
 */
package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solrero.app.android.ui.R;

import java.io.IOException;
import java.util.List;

/**
 * The address form of the directory. The address is turned into a point with the platform
 * Geocoder, and the legislators for that point open as for "Use my location": state legislators
 * when leg_address is set (state flow), members of Congress otherwise.
 */
public class AddressFormScreen extends Activity {

    private EditText addressField;
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_form_screen);
        addressField = (EditText) findViewById(R.id.address_field);
        geocoder = new Geocoder(this);
    }

    public void findLegislators(View view) {
        final String address = addressField.getText().toString().trim();
        // An empty entry is ignored without any message, and so is one of only spaces, because the
        // text is trimmed first.
        if (address.length() == 0) {
            return;
        }
        // From API 33 the platform answers through a listener; before that the call blocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The second argument caps the results at one, and only the first address is used
            // later anyway.
            geocoder.getFromLocationName(address, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // The result is posted to the UI thread because openLegislatorList shows a
                    // toast and starts an activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openLegislatorList(address, addresses);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    // An error counts as no result, so the user sees the same not-found toast as
                    // for an unknown address.
                    onGeocode(null);
                }
            });
        } else {
            List<Address> addresses = null;
            try {
                // On an IOException the list stays null, and openLegislatorList then reports the
                // address as not found.
                addresses = geocoder.getFromLocationName(address, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            openLegislatorList(address, addresses);
        }
    }

    private void openLegislatorList(String address, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(this, getString(R.string.address_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        Bundle extras = getIntent().getExtras();
        // The double coordinates are narrowed to float, and the same array goes out both as "data"
        // in the bundle and as the "latlang" extra.
        float latlang[] = {(float) addresses.get(0).getLatitude(), (float) addresses.get(0).getLongitude()};
        Bundle bundle = new Bundle();
        bundle.putString("dir_type", extras.getString("dir_type"));
        // With screen_name "Directory" and the address "Denver, CO", the next screen's title
        // becomes "Directory : Denver, CO".
        bundle.putString("screen_name", extras.getString("screen_name") + " : " + address);
        bundle.putFloatArray("data", latlang);
        // Type 2 tells the list that "data" holds a point rather than a state code.
        bundle.putInt("type", 2);
        bundle.putString("status", extras.getString("status"));
        // Only the presence of leg_address decides the target screen, not its value.
        Intent intent = new Intent(this, extras.containsKey("leg_address") ? OpenStateLegislatorList.class : LegislatorList.class);
        intent.putExtra("set", true);
        intent.putExtra("latlang", latlang);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
