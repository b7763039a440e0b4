/*
 * Names the compressions TiffEncoder can request, each paired with the type name that is handed to
 * the JDK TIFF writer.
 */
package com.ixleza.imaging.codec;

/**
 * The compressions a {@link TiffEncoder} can write.
 */
public enum TiffCompression {
    /** CCITT T.6 (Group 4 fax) for 1-bit images. */
    GROUP_4_FAX_ENCODING("CCITT T.6"),
    /** Zip (Deflate) for any image. */
    DEFLATE("Deflate");

    private final String typeName;

    TiffCompression(String typeName) {
        this.typeName = typeName;
    }

    /** The name of the compression in the JDK's TIFF writer. */
    String getTypeName() {
        // Must match one of the writer's compression type names, or setting it on the write
        // parameters fails.
        return typeName;
    }
}
