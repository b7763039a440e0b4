/*
 * Reads only version and numGlyphs from the current position, returning null if readType reports
 * false; numGlyphs is the glyph count that HorizontalMetrics takes.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The maximum profile table ('maxp'): version and number of glyphs.
 */
public class MaximumProfile {
    public int version;
    public char numGlyphs;

    public static MaximumProfile fromStream(ImageInputStream stream) throws IOException {
        MaximumProfile maxp = new MaximumProfile();
        if (!BinaryStreamReader.readType(stream, maxp, "version", "numGlyphs"))
            return null;
        return maxp;
    }
}
