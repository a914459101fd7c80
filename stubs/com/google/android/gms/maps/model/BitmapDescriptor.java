/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; the app calls it under these (obfuscated) names.
 * Stands in for BitmapDescriptor (the code never names its type): a marker icon, which nothing draws.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
