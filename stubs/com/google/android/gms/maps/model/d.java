/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; the app calls it under these (obfuscated) names.
 * Stands in for MarkerOptions.
 */
package com.google.android.gms.maps.model;

public class d {

    LatLng position;
    String title;

    /** position */
    public d a(LatLng position) {
        this.position = position;
        return this;
    }

    /** icon: nothing is drawn, so the marker keeps no icon. */
    public d a(BitmapDescriptor icon) {
        return this;
    }

    /** title */
    public d a(String title) {
        this.title = title;
        return this;
    }
}
