/*
 * Reads one table directory record with BinaryStreamReader and adds the tag spelled out as four
 * characters, which lets callers find tables by name.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * One record of the table directory: tag, checksum, offset and length of a font table.
 */
public class TTTableEntry {
    public int tag, checkSum, offset, length;
    public String tagString;

    /**
     * Indicates whether this entry is the naming table.
     */
    public boolean isNameEntry() {
        return "name".equals(tagString);
    }

    /**
     * Reads a table record from the current stream position.
     *
     * @return The entry, or null if the stream ends first.
     */
    public static TTTableEntry fromStream(ImageInputStream stream) throws IOException {
        TTTableEntry entry = new TTTableEntry();
        // When readType reports failure, null is returned and the entry is dropped.
        if (!BinaryStreamReader.readType(stream, entry, "tag", "checkSum", "offset", "length"))
            return null;
        int tag = entry.tag;
        // The top byte comes first and is taken with an unsigned shift, so no sign bits leak in;
        // for example, bytes 'n','a','m','e' give "name", which isNameEntry matches.
        entry.tagString = new String(new char[] { (char) (tag >>> 24), (char) ((tag >> 16) & 0xFF),
                (char) ((tag >> 8) & 0xFF), (char) (tag & 0xFF) });
        return entry;
    }
}
