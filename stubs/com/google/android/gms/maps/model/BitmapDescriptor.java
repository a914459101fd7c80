/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; the app calls it under these (obfuscated) names.
 * Stands in for BitmapDescriptor (the code never names its type): the drawable resource of a marker icon.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
