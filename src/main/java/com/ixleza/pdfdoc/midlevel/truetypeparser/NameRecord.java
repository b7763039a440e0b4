/*
 * fromStream reads the six unsigned 16-bit fields and returns null if readType reports false.
 * value is not among them, so it stays null until the string at stringOffset is read and assigned
 * separately.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One record of the naming table; {@link #value} holds the decoded string.
 */
public class NameRecord {
    public char platformID, encodingID, languageID, nameID, stringLength, stringOffset;
    public String value;

    public static NameRecord fromStream(ImageInputStream stream) throws IOException {
        NameRecord record = new NameRecord();
        if (!BinaryStreamReader.readType(stream, record, "platformID", "encodingID", "languageID", "nameID",
                "stringLength", "stringOffset"))
            return null;
        return record;
    }
}
