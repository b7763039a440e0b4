/*
 * fromStream reads from version through usLastCharIndex in table order and stops, leaving any
 * later fields unread; null means readType reported false. panose is created with ten bytes before
 * the read, and the four Unicode range words and achVendID are held as 32-bit ints. Char fields
 * such as usWeightClass and fsType hold unsigned 16-bit values.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The OS/2 and Windows metrics table ('OS/2'), up to the character index range.
 */
public class Os2Table {
    public char version;
    public short xAvgCharWidth;
    public char usWeightClass, usWidthClass, fsType;
    public short ySubscriptXSize, ySubscriptYSize, ySubscriptXOffset, ySubscriptYOffset;
    public short ySuperscriptXSize, ySuperscriptYSize, ySuperscriptXOffset, ySuperscriptYOffset;
    public short yStrikeoutSize, yStrikeoutPosition, sFamilyClass;
    public byte[] panose = new byte[10];
    public int ulUnicodeRange1, ulUnicodeRange2, ulUnicodeRange3, ulUnicodeRange4, achVendID;
    public char fsSelection, usFirstCharIndex, usLastCharIndex;

    public static Os2Table fromStream(ImageInputStream stream) throws IOException {
        Os2Table os2 = new Os2Table();
        if (!BinaryStreamReader.readType(stream, os2, "version", "xAvgCharWidth", "usWeightClass", "usWidthClass",
                "fsType", "ySubscriptXSize", "ySubscriptYSize", "ySubscriptXOffset", "ySubscriptYOffset",
                "ySuperscriptXSize", "ySuperscriptYSize", "ySuperscriptXOffset", "ySuperscriptYOffset",
                "yStrikeoutSize", "yStrikeoutPosition", "sFamilyClass", "panose", "ulUnicodeRange1",
                "ulUnicodeRange2", "ulUnicodeRange3", "ulUnicodeRange4", "achVendID", "fsSelection",
                "usFirstCharIndex", "usLastCharIndex"))
            return null;
        return os2;
    }
}
