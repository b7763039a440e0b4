/*
 * Parses the JDK's built-in sRGB profile with IccProfileParser, checking header fields, the
 * tag-to-string conversion and date reading, then feeds a truncated copy and one with an altered
 * device class to see parse fail, leaving no header or an error that names the bad value.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class IccProfileParserTest {
    /**
     * The profile bytes come from java.awt, so the test needs no profile file of its own.
     */
    private static final byte[] SRGB = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();

    @Test
    void readsTheHeaderOfTheSrgbProfile() throws IOException {
        IccProfileParser parser = new IccProfileParser();
        parser.parse(new ByteArrayImageInputStream(SRGB));
        assertEquals("mntr", parser.getHeader().deviceClass);
        assertEquals("acsp", parser.getHeader().magic);
        assertEquals("RGB ", parser.getHeader().colorSpace);
        // stringFromTag must turn the int into the same four-character string the header's magic
        // field holds.
        assertEquals("acsp", IccProfileParser.stringFromTag(0x61637370));

        ImageInputStream stream = new ByteArrayImageInputStream(SRGB);
        stream.seek(24); // creation date
        DateTime[] date = new DateTime[1];
        assertTrue(IccProfileParser.readDate(stream, date));
        assertTrue(date[0].getYear() >= 1990);
        // Only four bytes remain, too few for a date, so readDate returns false.
        stream.seek(SRGB.length - 4);
        assertFalse(IccProfileParser.readDate(stream, date));
    }

    @Test
    void failedChecksLeaveAnError() throws IOException {
        IccProfileParser parser = new IccProfileParser();
        // 100 bytes is shorter than the 128-byte ICC header, so parse fails and no header is kept.
        assertFalse(parser.parse(new ByteArrayImageInputStream(Arrays.copyOf(SRGB, 100))));
        assertNull(parser.getHeader());

        byte[] unknownClass = SRGB.clone();
        // Bytes 12 to 15 hold the device class; the same parser is reused, so getLastError reports
        // the latest failure.
        System.arraycopy("zzzz".getBytes(), 0, unknownClass, 12, 4);
        assertFalse(parser.parse(new ByteArrayImageInputStream(unknownClass)));
        assertTrue(parser.getLastError().contains("zzzz"));
    }
}
