/*
 * Reads the fixed header fields in order, returning null if readType reports false. version and
 * italicAngle stay raw 16.16 fixed-point ints, so an italicAngle of 0xFFF40000 means -12 degrees.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The PostScript table ('post') header.
 */
public class PostTable {
    public int version, italicAngle;
    public short underlinePosition, underlineThickness;
    public int isFixedPitch, minMemType42, maxMemType42, minMemType1, maxMemType1;

    public static PostTable fromStream(ImageInputStream stream) throws IOException {
        PostTable post = new PostTable();
        if (!BinaryStreamReader.readType(stream, post, "version", "italicAngle", "underlinePosition",
                "underlineThickness", "isFixedPitch", "minMemType42", "maxMemType42", "minMemType1", "maxMemType1"))
            return null;
        return post;
    }
}
