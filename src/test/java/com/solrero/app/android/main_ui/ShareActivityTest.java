/*
 * Tests the Share screen's rows and where each one leads. Whether the Facebook, Twitter or
 * Instagram rows open the app or its web page depends on which packages installApp has registered
 * with the package manager. start waits for the server's hashtag so that share texts include it.
 * click, next and handOn follow a row through any intermediate activity to the intent finally
 * started. The Instagram test also stands in a Gallery content provider for the media store and
 * picks a picture through it.
 */
package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrero.app.android.Wait;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ShareItem;
import com.solrero.app.android.utils.SocialHashTagProvider;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ContentServer;

/**
 * Row positions 1 to 6 are the six share titles; position 0 is never asserted as a share row.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The hashtag the server supplies; every share text is expected to end with a space and this
     * tag.
     */
    private static final String HASHTAG = "#LobbyDay2030";

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    /** Started by the host over the menu (app info loaded); waits for the server's hashtag. */
    private ShareActivity start() {
        MenuScreen menu = ContentPath.startApp();
        Intent intent = new Intent(menu, ShareActivity.class).putExtra("screen_name", "Share");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Returns only once SocialHashTagProvider holds the server's hashtag, so rows clicked
        // afterwards build their text with it.
        Wait.until(() -> HASHTAG.equals(SocialHashTagProvider.getHashTag(activity)));
        return activity;
    }

    /**
     * Casts the adapter's item to ShareItem to read its title, enabled flag and icon.
     */
    private static ShareItem item(ListView list, int position) {
        return (ShareItem) list.getAdapter().getItem(position);
    }

    /** Clicks a share row and returns the next activity the screen starts (waiting for a reply if any). */
    private static Intent click(ShareActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.listview)).performItemClick(position);
        return next(activity);
    }

    private static Intent next(Activity activity) {
        // Polls because some rows start their activity only after a server reply arrives.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the intermediate screen a row started, Facebook or Twitter, and returns the intent
     * that screen starts in turn.
     */
    private static Intent handOn(Class<? extends Activity> screen, Intent started) {
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareListWithoutInstagram() {
        ShareActivity activity = start();
        ListView list = activity.findViewById(R.id.listview);
        // Seven adapter items: the six titled rows at positions 1 to 6 plus position 0.
        assertEquals(7, list.getAdapter().getCount());
        String[] titles = {"Share on Facebook", "Share on Twitter", "Share on Instagram", "Live Updates",
                "Connect on LinkedIn", "Follow us on Instagram"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], item(list, i + 1).getTitle());
            // Only index 2, Share on Instagram at position 3, is disabled, because Instagram is
            // not installed in this test.
            assertEquals(i != 2, item(list, i + 1).isEnabled());
        }
        assertEquals(R.drawable.share_instagram_disabled, item(list, 3).getIconResource());

        // Instagram missing: the install question, whose Yes opens the store listing.
        shadowOf(list).performItemClick(3);
        // Clicking the disabled row shows the install question; its positive button is the Yes
        // answer.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android&hl=en",
                next(activity).getDataString());

        // Facebook app installed: the text goes to it. Twitter missing: its web page in WebViewActivity.
        installApp("com.facebook.katana");
        // With the Facebook package registered, the share intent targets that package directly.
        Intent facebook = handOn(FacebookActivity.class, click(activity, 1));
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + HASHTAG));
        Intent twitter = handOn(TwitterActivity.class, click(activity, 2));
        assertEquals(WebViewActivity.class.getName(), twitter.getComponent().getClassName());
        // Twitter is not installed, so the tweet intent URL opens in WebViewActivity.
        assertTrue(twitter.getStringExtra("linkorservice").startsWith("https://twitter.com/intent/tweet?text="));
        // The text is URI-encoded, so the tail is the encoded space and hashtag,
        // %20%23LobbyDay2030.
        assertTrue(twitter.getStringExtra("linkorservice").endsWith(Uri.encode(" " + HASHTAG)));

        // Position 5 is Connect on LinkedIn and position 6 is Follow us on Instagram; both open
        // fixed pages in WebViewActivity.
        Intent linkedIn = click(activity, 5);
        assertEquals(WebViewActivity.class.getName(), linkedIn.getComponent().getClassName());
        assertEquals("https://www.linkedin.com/company/exampleadvocacy", linkedIn.getStringExtra("linkorservice"));
        Intent follow = click(activity, 6);
        assertEquals("https://instagram.com/_u/exampleadvocacy", follow.getStringExtra("linkorservice"));
    }

    @Test
    public void galleryPictureGoesToInstagram() throws Exception {
        // Registered before the screen starts, so row 3 comes up enabled with the normal Instagram
        // icon.
        installApp("com.instagram.android");
        ShareActivity share = start();
        ListView list = share.findViewById(R.id.listview);
        assertTrue(item(list, 3).isEnabled());
        assertEquals(R.drawable.share_on_instagram, item(list, 3).getIconResource());
        Intent started = click(share, 3);
        assertEquals(InstagramActivity.class.getName(), started.getComponent().getClassName());

        // Read permission is granted before InstagramActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        InstagramActivity activity = Robolectric.buildActivity(InstagramActivity.class, started).setup().get();
        activity.findViewById(R.id.cameraImage).performClick();
        // The camera image opens a popup, and the popup's gallery button starts a picker for a
        // result.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.gallery_button).performClick();
        // The picker intent is kept so results can be routed back to it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The gallery returns a media-store picture; the phone's media store is played by Gallery.
        File picture = File.createTempFile("picture", ".jpg");
        // Writes a real 40 by 30 RGB JPEG so the picked file exists and can be decoded.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Gallery.class).create(info);
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // A picture the media store has no path for yet: the invalid-selection message.
        Gallery.path = null;
        // With path null the cursor's _data is null, and the screen shows the invalid-selection
        // dialog.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertEquals(activity.getString(R.string.invalide_selection_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Gallery.path = picture.getAbsolutePath();
        // The same result again, now with a real path, is accepted as the picture.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);

        ((EditText) activity.findViewById(R.id.commentfor)).setText("At the Capitol");
        // The hashtag button appends the tag to the comment, giving At the Capitol #LobbyDay2030.
        activity.findViewById(R.id.btn_add_hashtag).performClick();
        activity.findViewById(R.id.btn_postStatus).performClick();
        // Posting starts the share for a result: a SEND to the Instagram package carrying the file
        // URI and the comment.
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("At the Capitol " + HASHTAG, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Registers a launcher activity packageName.Main with a MAIN/LAUNCHER filter, so the package
     * manager reports the app as installed.
     */
    private static void installApp(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // Any registration failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** The phone's media store, holding one picture: id 7 at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can change the picture path between results without reaching the
         * provider instance; query reads it on each call.
         */
        static String path;

        /**
         * The other operations return fixed values; only query holds data.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same single row, id image:7 with the current path, whatever
            // the URI or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"document_id", "_data"});
            cursor.addRow(new Object[] {"image:7", path});
            return cursor;
        }
    }
}
