/*
 * Reads the six header fields from wherever the stream stands, so the caller seeks to the font
 * start first. The version halves are signed shorts, while tableCount and the search fields are
 * unsigned chars; tableCount says how many table entries follow.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The offset table at the start of a TrueType font file (sfnt version and table count).
 */
public class OffsetTable {
    public short majorVersion, minorVersion;
    public char tableCount, searchRange, entrySelector, rangeShift;

    /**
     * Reads the offset table from the current stream position.
     *
     * @return The table, or null if the stream ends first.
     */
    public static OffsetTable fromStream(ImageInputStream stream) throws IOException {
        OffsetTable table = new OffsetTable();
        if (!BinaryStreamReader.readType(stream, table, "majorVersion", "minorVersion", "tableCount",
                "searchRange", "entrySelector", "rangeShift"))
            return null;
        return table;
    }
}
