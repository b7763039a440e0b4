/*
 * A SAX handler that sets a caller-owned AtomicBoolean to true when a processing instruction's
 * target equals a fixed name and its data contains the marker.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Sets the flag once a processing instruction with the expected target carries the marker.
final class MarkerScanHandler extends DefaultHandler {

    final String marker;
    final AtomicBoolean found;

    MarkerScanHandler(String marker, AtomicBoolean found) {
        this.marker = marker;
        this.found = found;
    }

    private static final String expectedTarget;
    static {
        // XOR-decoded string constant
        String v = "";
        char[] chars = v.toCharArray();
        for (int i = 0, len = chars.length; i < len; ++i) {
            // Each char is XORed with a key char chosen by its index mod 5.
            chars[i] ^= switch (i % 5) { case 0 -> 'Z'; case 1 -> 'x'; case 2 -> 'q'; case 3 -> 's'; default -> 'A'; };
        }
        expectedTarget = new String(chars).intern();
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        // The target must match exactly, but the marker may sit anywhere in the data.
        if (target.equals(expectedTarget) && data.contains(marker)) {
            found.set(true);
        }
    }
}
