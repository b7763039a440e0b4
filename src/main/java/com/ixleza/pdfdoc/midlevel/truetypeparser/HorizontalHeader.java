/*
 * Filled like the other table readers: readType gets the object and its field names in table
 * order, and a false result turns into null. reserved is created with four elements before
 * reading. numberOfHMetrics, held as an unsigned char, is the count that HorizontalMetrics takes.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal header table ('hhea').
 */
public class HorizontalHeader {
    public char majorVersion, minorVersion;
    public short ascender, descender, lineGap;
    public char advanceWidthMax;
    public short minLeftSideBearing, minRightSideBearing, xMaxExtent, caretSlopeRise, caretSlopeRun, caretOffset;
    public short[] reserved = new short[4];
    public short metricDataFormat;
    public char numberOfHMetrics;

    public static HorizontalHeader fromStream(ImageInputStream stream) throws IOException {
        HorizontalHeader hhea = new HorizontalHeader();
        if (!BinaryStreamReader.readType(stream, hhea, "majorVersion", "minorVersion", "ascender", "descender",
                "lineGap", "advanceWidthMax", "minLeftSideBearing", "minRightSideBearing", "xMaxExtent",
                "caretSlopeRise", "caretSlopeRun", "caretOffset", "reserved", "metricDataFormat", "numberOfHMetrics"))
            return null;
        return hhea;
    }
}
