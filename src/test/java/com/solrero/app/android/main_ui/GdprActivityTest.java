/*
 * Checks the consent screen's single path. The markup passed in the "url" extra is loaded as data
 * into its WebView, the continue button is enabled only after the terms text is tapped, and
 * pressing it stores the gdpr flag in banner_firsttime, starts MenuScreen and finishes the screen.
 */
package com.solrero.app.android.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.solrero.app.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent screen: shows the HTML it is given; consent is saved and the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {

    @Test
    public void consentIsSavedAndTheMenuOpens() {
        String html = "<html><body><p>We keep your e-mail address.</p></body></html>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GdprActivity.class).putExtra("url", html);
        GdprActivity screen = Robolectric.buildActivity(GdprActivity.class, intent).setup().get();
        // The extra is loaded through loadDataWithBaseURL, so it is compared as data, not as a
        // loaded URL.
        assertEquals(html, shadowOf((WebView) screen.findViewById(R.id.webview_gdpr)).getLastLoadDataWithBaseURL().data);

        Button proceed = (Button) screen.findViewById(R.id.btn_continue);
        // The button starts disabled, and the terms tap is what enables it.
        assertFalse(proceed.isEnabled());
        screen.findViewById(R.id.txt_terms).performClick();
        assertTrue(proceed.isEnabled());
        proceed.performClick();

        // The flag is false by default, so this passes only if the screen wrote it.
        assertTrue(screen.getSharedPreferences("banner_firsttime", Context.MODE_PRIVATE).getBoolean("gdpr", false));
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals(MenuScreen.class.getName(), menu.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
