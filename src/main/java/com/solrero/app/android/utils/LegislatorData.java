package com.solrero.app.android.utils;

import java.util.ArrayList;

/**
 * The downloaded legislators and the one picked, shared by the list, its adapter and the details
 * screen. legislators holds the senators, then (after the list is built) the representatives.
 */
public class LegislatorData {

    public static ArrayList<Legislator2> legislators = new ArrayList<Legislator2>();
    public static ArrayList<Legislator2> houseList = new ArrayList<Legislator2>();
    private static Legislator2 selectedLegislator;

    public static void selectLegislator(Legislator2 legislator) {
        selectedLegislator = legislator;
    }

    public static Legislator2 getSelectedLegislator() {
        return selectedLegislator;
    }
}
