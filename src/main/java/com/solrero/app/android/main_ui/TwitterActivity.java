package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.SocialHashTagProvider;

/**
 * "Share on Twitter": hands the organisation's share text and hashtag to the Twitter app, or
 * opens Twitter's web tweet page in WebViewActivity when the app is missing.
 */
public class TwitterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = (getString(R.string.share_message) + " " + SocialHashTagProvider.getHashTag(this)).trim();
        FacebookActivity.share(this, "com.twitter.android", text, "https://twitter.com/intent/tweet?text=" + Uri.encode(text));
    }
}
