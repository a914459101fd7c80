/*
 * Writes a small RSS 2.0 feed to a temp file and reads it through RssReader by file URL. The
 * channel's own title and link come before any item and must not become one. The first item's
 * title mixes an entity with a CDATA section and its link holds an escaped ampersand, while the
 * second item has no link.
 */
package com.solrero.app.android.rssfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** Item text split by entities and CDATA is read whole; the channel's own title and link are no item. */
public class RssReaderTest {

    @Test
    public void readsWholeItemTextOnly() throws Exception {
        File feed = File.createTempFile("feed", ".rss");
        feed.deleteOnExit();
        Files.write(feed.toPath(), ("<rss version=\"2.0\"><channel><title>Channel</title><link>https://c.example</link>"
                + "<item><title>Health &amp; Safety <![CDATA[<Update>]]></title><link>https://e.example/a?x=1&amp;y=2</link></item>"
                + "<item><title>No link</title><description>d</description></item></channel></rss>").getBytes("UTF-8"));

        // A file URL lets the reader run with no server.
        List<RssItem> items = RssReader.read(feed.toURI().toURL()).getItems();

        assertEquals(2, items.size());
        // The entity and the CDATA part are joined into one title rather than kept as separate
        // pieces of text.
        assertEquals("Health & Safety <Update>", items.get(0).getTitle());
        assertEquals("https://e.example/a?x=1&y=2", items.get(0).getLink());
        assertEquals("No link", items.get(1).getTitle());
        // A missing link stays null rather than an empty string.
        assertNull(items.get(1).getLink());
    }
}
