package com.solrero.app.android.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The map locations MenuAdapter fills from the maps reply and MultipleMarkers shows as markers.
 */
public class MapDataHolder {

    public static List<MapItem> locations = new ArrayList<MapItem>();
}
