/*
 * At construction, picks the newest last-known fix among the enabled providers. If there is none,
 * the helper registers itself for updates from each enabled provider. Each later callback then
 * overwrites the stored fix until stopUpdates unregisters the listener.
 */
package com.solrero.app.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The device's last known fix, read when created. The caller checks the location permission
 * first. With no fix yet, updates are requested so one can arrive; stopUpdates ends them.
 */
public class LocationHelper implements LocationListener {

    private final LocationManager locationManager;
    private Location location;

    @SuppressLint("MissingPermission")
    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, and the newest fix wins by time: with
        // fixes at times 1000 and 2000, the second is kept.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            for (String provider : locationManager.getProviders(true)) {
                // A minimum time and distance of zero ask for every update the provider produces.
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            }
        }
    }

    public boolean hasLocation() {
        return location != null;
    }

    public double getLatitude() {
        // With no fix the coordinates read 0, so call hasLocation first to tell that case apart
        // from a real position.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void stopUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the fix with each update, whatever its time or provider.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
