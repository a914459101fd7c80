/*
 * Mutable holder for one map location's fields as text. Each field starts null and is filled by
 * its setter, with no parsing or checking.
 */
package com.solrero.app.android.utils;

/**
 * One map location of the maps reply. All values are kept as the strings the reply gives.
 */
public class MapItem {

    /**
     * The address parts are kept separately; nothing here joins them into one line.
     */
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String zipCode;
    /**
     * Latitude and longitude stay strings here, so any code that places a marker must parse them
     * into numbers itself.
     */
    private String latitude;
    private String longitude;
    private String displayName;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
