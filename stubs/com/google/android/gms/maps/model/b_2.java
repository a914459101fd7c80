/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; the app calls it under these (obfuscated) names.
 * Stands in for BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

public class b_2 {

    /** fromResource */
    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor();
    }
}
