package com.solrero.app.android.utils;

import android.content.Context;

/**
 * The organisation's social hashtag, as ShareActivity stored it from the SOCIAL_SETTINGS reply.
 */
public class SocialHashTagProvider {

    /**
     * Returns an empty string when no hashtag has been stored.
     */
    public static String getHashTag(Context context) {
        return context.getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE)
                .getString("SocialNetworkHash", "");
    }
}
