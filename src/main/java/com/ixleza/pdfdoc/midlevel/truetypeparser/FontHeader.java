/*
 * fromStream passes a new object and its field names, in table order, to
 * BinaryStreamReader.readType, returning null when that reports false and the filled object
 * otherwise. The strings spell the declared field names exactly. Reading starts at the current
 * stream position, and the two 64-bit date fields are held as long.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The font header table ('head').
 */
public class FontHeader {
    public char majorVersion, minorVersion;
    public int fontRevision, checkSumAdjustment, magicNumber;
    public char flags, unitsPerEm;
    public long created, modified;
    public short xMin, yMin, xMax, yMax;
    public char macStyle, lowestRecPPEM;
    public short fontDirectionHint, indexToLocFormat, glyphDataFormat;

    public static FontHeader fromStream(ImageInputStream stream) throws IOException {
        FontHeader head = new FontHeader();
        if (!BinaryStreamReader.readType(stream, head, "majorVersion", "minorVersion", "fontRevision",
                "checkSumAdjustment", "magicNumber", "flags", "unitsPerEm", "created", "modified", "xMin", "yMin",
                "xMax", "yMax", "macStyle", "lowestRecPPEM", "fontDirectionHint", "indexToLocFormat",
                "glyphDataFormat"))
            return null;
        return head;
    }
}
