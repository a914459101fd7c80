/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; the app calls it under these (obfuscated) names.
 * Stands in for GoogleMap: keeps its UI settings, markers, camera and listeners; draws nothing.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.d;

import java.util.ArrayList;
import java.util.List;

public class c {

    /** OnInfoWindowAdapter: getInfoWindow (a) and getInfoContents (b). */
    public interface a_2 {
        View a(com.google.android.gms.maps.model.c marker);

        View b(com.google.android.gms.maps.model.c marker);
    }

    /** OnInfoWindowClickListener */
    public interface b_2 {
        void a(com.google.android.gms.maps.model.c marker);
    }

    /** OnMarkerClickListener */
    public interface c_2 {
        boolean a(com.google.android.gms.maps.model.c marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<com.google.android.gms.maps.model.c> markers = new ArrayList<com.google.android.gms.maps.model.c>();
    private CameraUpdate camera;
    private a_2 infoWindowAdapter;
    private b_2 infoWindowClickListener;
    private c_2 markerClickListener;

    /** setMapType: nothing is drawn, so the type changes nothing. */
    public void a(int type) {
    }

    /** getUiSettings */
    public UiSettings b() {
        return uiSettings;
    }

    /** clear: removes every marker */
    public void a() {
        markers.clear();
    }

    /** addMarker */
    public com.google.android.gms.maps.model.c a(d options) {
        com.google.android.gms.maps.model.c marker = new com.google.android.gms.maps.model.c(options);
        markers.add(marker);
        return marker;
    }

    /** moveCamera */
    public void a(CameraUpdate update) {
        camera = update;
    }

    /** setOnMarkerClickListener */
    public void a(c_2 listener) {
        markerClickListener = listener;
    }

    /** setInfoWindowAdapter */
    public void a(a_2 adapter) {
        infoWindowAdapter = adapter;
    }

    /** setOnInfoWindowClickListener */
    public void a(b_2 listener) {
        infoWindowClickListener = listener;
    }

    public List<com.google.android.gms.maps.model.c> getMarkers() {
        return markers;
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public a_2 getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public b_2 getOnInfoWindowClickListener() {
        return infoWindowClickListener;
    }
}
