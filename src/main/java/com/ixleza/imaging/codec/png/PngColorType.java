/*
 * Maps each PNG colour type to the code stored in the IHDR chunk and to its number of samples per
 * pixel; fromCode searches the constants in order and returns null for a code that none of them
 * carries.
 */
package com.ixleza.imaging.codec.png;

/**
 * The colour types of a PNG image header.
 */
public enum PngColorType {
    GRAY(0),
    TRUE_COLOR(2),
    INDEXED_COLOR(3),
    GRAY_ALPHA(4),
    TRUE_COLOR_ALPHA(6);

    private final int code;

    PngColorType(int code) {
        this.code = code;
    }

    /** The value of the type in the IHDR chunk. */
    public int getCode() {
        return code;
    }

    /** The type for a value of the IHDR chunk, or null if there is none. */
    public static PngColorType fromCode(int code) {
        for (PngColorType t : values()) {
            if (t.code == code)
                return t;
        }
        return null;
    }

    /** The number of samples in a pixel of this type. */
    public int getChannels() {
        switch (this) {
        case TRUE_COLOR:
            return 3;
        case GRAY_ALPHA:
            return 2;
        case TRUE_COLOR_ALPHA:
            return 4;
        default:
            // GRAY and INDEXED_COLOR both land here, since an indexed pixel is one palette index
            // and a gray pixel one sample.
            return 1;
        }
    }
}
