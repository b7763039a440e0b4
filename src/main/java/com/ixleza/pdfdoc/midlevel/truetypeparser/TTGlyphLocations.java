/*
 * Holds where each glyph's data starts in the 'glyf' table. fromStream seeks to the table and
 * reads one offset per glyph plus a final end offset, expanding short-format entries.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The index to location table ('loca'): the offset of each glyph in the 'glyf' table,
 * plus one offset past the last glyph.
 */
public class TTGlyphLocations {
    /**
     * Glyph i spans from offsets[i] up to offsets[i + 1], which is why there is one more entry
     * than there are glyphs.
     */
    private final int[] offsets;

    private TTGlyphLocations(int[] offsets) {
        this.offsets = offsets;
    }

    public int get(int index) {
        return offsets[index];
    }

    public int size() {
        return offsets.length;
    }

    /**
     * Reads the table that the entry points at.
     *
     * @param numGlyphs The number of glyphs (from 'maxp').
     * @param shortFormat True for the short format (offset / 2 as 16 bits), false for 32-bit offsets.
     */
    public static TTGlyphLocations fromStream(ImageInputStream stream, TTTableEntry entry, int numGlyphs,
            boolean shortFormat) throws IOException {
        // The offset is widened as unsigned, so values above the int range still seek forward.
        stream.seek(entry.offset & 0xFFFFFFFFL);
        int[] offsets = new int[numGlyphs + 1];
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = shortFormat ? stream.readUnsignedShort() * 2 : stream.readInt();
        return new TTGlyphLocations(offsets);
    }
}
