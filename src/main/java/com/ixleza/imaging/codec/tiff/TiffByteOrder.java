/*
 * Links each TIFF byte-order mark to the NIO order a stream must use for the rest of the file.
 */
package com.ixleza.imaging.codec.tiff;

import java.nio.ByteOrder;

/**
 * The byte order of a TIFF file: INTEL ("II", little-endian) or MAC ("MM", big-endian).
 */
public enum TiffByteOrder {
    /**
     * Both marks repeat one byte, so they read as the same unsigned short whatever order the
     * stream is set to.
     */
    INTEL(0x4949, ByteOrder.LITTLE_ENDIAN),
    MAC(0x4D4D, ByteOrder.BIG_ENDIAN);

    private final int mark;
    private final ByteOrder order;

    TiffByteOrder(int mark, ByteOrder order) {
        this.mark = mark;
        this.order = order;
    }

    /** The two bytes that open a file of this order. */
    public int getMark() {
        return mark;
    }

    /** The matching NIO byte order. */
    public ByteOrder toByteOrder() {
        return order;
    }
}
