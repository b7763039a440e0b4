/*
 * Reads format, record count and storage offset from the current position, returning null if
 * readType reports false; held as char, all three are unsigned and never negative.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Header of the naming table ('name'): format, record count and string storage offset.
 */
public class NameTableHeader {
    public char format, nrCount, storageOffset;

    public static NameTableHeader fromStream(ImageInputStream stream) throws IOException {
        NameTableHeader header = new NameTableHeader();
        if (!BinaryStreamReader.readType(stream, header, "format", "nrCount", "storageOffset"))
            return null;
        return header;
    }
}
