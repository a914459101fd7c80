package com.solrero.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.SocialHashTagProvider;

/**
 * "Share on Facebook": hands the organisation's share text and hashtag to the Facebook app, or
 * opens Facebook's web share page in WebViewActivity when the app is missing.
 */
public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String hashTag = SocialHashTagProvider.getHashTag(this);
        String text = (getString(R.string.share_message) + " " + hashTag).trim();
        share(this, "com.facebook.katana", text, "https://www.facebook.com/sharer/sharer.php?quote="
                + Uri.encode(text) + "&hashtag=" + Uri.encode(hashTag));
    }

    /**
     * Hands the text to the network's app, or opens its web share page in WebViewActivity when the
     * app is missing, and closes the screen. TwitterActivity shares the same way.
     */
    static void share(Activity activity, String appPackage, String text, String webSharePage) {
        if (activity.getPackageManager().getLaunchIntentForPackage(appPackage) != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(appPackage);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("linkorservice", webSharePage);
            bundle.putInt("type", 2);
            bundle.putString("screen_name", activity.getIntent().getExtras().getString("screen_name"));
            bundle.putBoolean("hideTitle", true);
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtras(bundle));
        }
        activity.finish();
    }
}
