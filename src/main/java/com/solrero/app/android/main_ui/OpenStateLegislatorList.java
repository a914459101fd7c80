package com.solrero.app.android.main_ui;

/**
 * The state-legislature counterpart of LegislatorList: the same extras (type 1 with a state code,
 * type 2 with a point), list and details screen, with the legislators taken from the state
 * legislature lookups (GET_STATE_LEGISLATOR_BY_STATE / GET_STATE_LEGISLATOR_BY_GEOPOINT).
 */
public class OpenStateLegislatorList extends LegislatorList {

    @Override
    protected String getConfigString(String key) {
        if (key.startsWith("GET_LEGISLATOR_BY_")) {
            return super.getConfigString(key.replace("GET_LEGISLATOR_", "GET_STATE_LEGISLATOR_"));
        }
        return super.getConfigString(key);
    }
}
