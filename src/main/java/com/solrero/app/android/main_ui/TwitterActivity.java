package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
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
        if (getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.twitter.android");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("linkorservice", "https://twitter.com/intent/tweet?text=" + Uri.encode(text));
            bundle.putInt("type", 2);
            bundle.putString("screen_name", getIntent().getExtras().getString("screen_name"));
            bundle.putBoolean("hideTitle", true);
            startActivity(new Intent(this, WebViewActivity.class).putExtras(bundle));
        }
        finish();
    }
}
