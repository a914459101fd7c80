/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; it holds only the types and members the app calls.
 * Stands in for CameraUpdate (the code never names its type): the bounds and view size to fit.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    public final LatLngBounds bounds;
    public final int width;
    public final int height;
    public final int padding;

    public CameraUpdate(LatLngBounds bounds, int width, int height, int padding) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
