/*
 * Parses an RSS document from a URL into an RssFeed. read opens the stream and feeds it to a SAX
 * parser with an RssHandler. The handler buffers each element's text, starts an RssItem at every
 * item tag and fills it from the title and link that end inside it. The handler's feed is returned
 * once parsing finishes.
 */
package com.solrero.app.android.rssfeed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Downloads an RSS document and reads the title and link of each of its items with the
 * platform's SAX parser.
 */
public class RssReader {

    public static RssFeed read(URL url) throws SAXException, IOException {
        RssHandler handler = new RssHandler();
        InputStream in = url.openStream();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (ParserConfigurationException e) {
            // A parser setup failure is rethrown as a SAXException, so callers only handle SAX and
            // I/O errors.
            throw new SAXException(e);
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            in.close();
        }
        return handler.feed;
    }

    private static class RssHandler extends DefaultHandler {

        final RssFeed feed = new RssFeed();
        private RssItem item;
        private final StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // The buffer is reset at every start tag, so a closing tag sees only the text since
            // the latest start tag.
            text.setLength(0);
            // Matches the qualified name exactly, so a prefixed tag such as "rss:item" is not
            // taken as an item.
            if (qName.equals("item")) {
                item = new RssItem();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // The parser may deliver one element's text in several pieces, so the pieces are
            // appended rather than assigned.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (item == null) {
                return;
            }
            // Only the item's own title and link are read; the channel's are skipped.
            if (qName.equals("title")) {
                item.setTitle(text.toString().trim());
            } else if (qName.equals("link")) {
                item.setLink(text.toString().trim());
            } else if (qName.equals("item")) {
                feed.getItems().add(item);
                // Cleared so that tags after this item and outside any other item are ignored
                // again.
                item = null;
            }
        }
    }
}
