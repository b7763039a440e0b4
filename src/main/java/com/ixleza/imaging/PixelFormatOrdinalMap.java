/*
 * Fills the table once at class load with entry i set to i + 1, so case numbers follow enum
 * declaration order.
 */
package com.ixleza.imaging;

/**
 * Maps each PixelFormat's ordinal to the 1-based case number that
 * PixelFormatUtilities switches on.
 */
final class PixelFormatOrdinalMap {
    static final int[] indexByOrdinal = new int[PixelFormat.values().length];

    static {
        for (int i = 0; i < indexByOrdinal.length; i++) {
            indexByOrdinal[i] = i + 1;
        }
    }

    private PixelFormatOrdinalMap() {
    }
}
