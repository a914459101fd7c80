/*
 * Immutable record of one legislator. Every field is final, set once by the constructor and only
 * read through getters, so changing a value means building a new instance.
 */
package com.solrero.app.android.utils;

/**
 * A member of Congress as returned by the legislator lookup, for the list and the details screen.
 */
public class Legislator2 {

    private final String bioId;
    private final String photoUrl;
    private final String fullName;
    /**
     * name is stored separately from fullName; they are independent values and neither is built
     * from the other here.
     */
    private final String name;
    private final String position;
    private final String officeAddress;
    private final String phoneNumber;
    /**
     * The three social IDs are stored as passed, so a null or empty value is kept as it is and
     * readers must handle a missing account.
     */
    private final String facebookId;
    private final String twitterId;
    private final String youtubeId;
    private final String district;
    private final String website;
    private final String stateRank;

    /**
     * chamber and lastName are taken in the order the list builds them but are not read back.
     */
    public Legislator2(String bioId, String photoUrl, String fullName, String name, String position, String officeAddress,
                       String phoneNumber, String facebookId, String twitterId, String youtubeId, String chamber,
                       String lastName, String district, String website, String stateRank) {
        // All fifteen parameters are strings, so the compiler cannot catch two swapped arguments,
        // and callers must pass them in exactly the declared order. Thirteen of them are stored,
        // one per field.
        this.bioId = bioId;
        this.photoUrl = photoUrl;
        this.fullName = fullName;
        this.name = name;
        this.position = position;
        this.officeAddress = officeAddress;
        this.phoneNumber = phoneNumber;
        this.facebookId = facebookId;
        this.twitterId = twitterId;
        this.youtubeId = youtubeId;
        this.district = district;
        this.website = website;
        this.stateRank = stateRank;
    }

    public String getBioId() {
        return bioId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    /**
     * The party label, e.g. "D-NY, District 3".
     */
    public String getPosition() {
        return position;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getDistrict() {
        return district;
    }

    public String getWebsite() {
        return website;
    }

    public String getStateRank() {
        return stateRank;
    }
}
