/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; the app calls it under these (obfuscated) names.
 * Stands in for Marker: what its options gave it.
 */
package com.google.android.gms.maps.model;

public class c {

    private final LatLng position;
    private final String title;

    public c(d options) {
        position = options.position;
        title = options.title;
    }

    /** getTitle */
    public String a() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
