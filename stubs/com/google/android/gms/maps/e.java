/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; the app calls it under these (obfuscated) names.
 * Stands in for OnMapReadyCallback.
 */
package com.google.android.gms.maps;

public interface e {

    /** onMapReady */
    void a(c map);
}
