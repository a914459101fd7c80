/*
 * Starts the app the way the phone does, then opens Contact Us directly with the contacts JSON
 * passed in the "URL" extra. It checks the rows shown. It checks that tapping a contact yields a
 * chooser wrapping a send intent filled from that contact's fields. It checks that a reply with an
 * empty result and a message shows that message as the alert title.
 */
package com.solrero.app.android.main_ui;

import static com.solrero.app.android.main_ui.ContentPath.rows;
import static com.solrero.app.android.main_ui.ContentPath.start;
import static com.solrero.app.android.main_ui.ContentPath.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrero.app.android.ui.R;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ContentServer;

/** Contact Us started by the host with its contacts JSON: the list, a contact's e-mail, the "message" alert. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    /**
     * The second contact has padding around its recipient and non-empty cc and bcc values, so the
     * test can check trimming and the cc and bcc mapping; the first contact leaves both empty.
     */
    private static final String CONTACTS = "{\"result\":["
            + "{\"title\":\"Membership\",\"to_email\":\"members@example.org\",\"cc_mail\":\"\",\"bcc_mail\":\"\","
            + "\"subject\":\"Membership question\",\"message\":\"Hello\"},"
            + "{\"title\":\"Press Office\",\"to_email\":\" press@example.org \",\"cc_mail\":\"director@example.org\","
            + "\"bcc_mail\":\"archive@example.org\",\"subject\":\"Press inquiry\",\"message\":\"Dear press office,\"}]}";

    /**
     * Started once, before any test in this class runs.
     */
    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @Test
    public void contactsListAndOpenAnEmailWithTheirFields() {
        MenuScreen menu = ContentPath.startApp();
        ContactUsActivity contacts = start(ContactUsActivity.class,
                new Intent(menu, ContactUsActivity.class).putExtra("URL", CONTACTS));
        assertEquals(Arrays.asList("Membership", "Press Office"), rows(contacts, R.id.listview));

        // tap returns the chooser; the send intent sits inside it as EXTRA_INTENT.
        Intent mail = tap(contacts, R.id.listview, "Press Office").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The padded recipient arrives trimmed, as a one-element array.
        assertArrayEquals(new String[] {"press@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[] {"director@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[] {"archive@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Press inquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Dear press office,", mail.getStringExtra(Intent.EXTRA_TEXT));

        start(ContactUsActivity.class, new Intent(menu, ContactUsActivity.class)
                .putExtra("URL", "{\"result\":[],\"message\":\"No contacts yet.\"}"));
        // Here the message is checked as the dialog's title, not its body.
        assertEquals("No contacts yet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
