/*
 * Stand-in for the Google Maps Android API (Google Play services), which is not served on Maven Central
 * and needs a renderer; it holds only the types and members the app calls.
 * Stands in for UiSettings (the code never names its type): nothing is drawn, so its three switches
 * change nothing. Which switch each lettered setter is cannot be read from its callers, so they keep
 * their letters.
 */
package com.google.android.gms.maps;

public class UiSettings {

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
