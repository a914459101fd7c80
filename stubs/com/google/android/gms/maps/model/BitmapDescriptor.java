/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; it holds only the types and members the app calls.
 * Stands in for BitmapDescriptor (the code never names its type): a marker icon, which nothing draws.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
