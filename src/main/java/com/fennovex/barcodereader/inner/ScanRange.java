/*
 * Holds one image point as final x and y pixel coordinates.
 */
package com.fennovex.barcodereader.inner;

/**
 * A point of an image where a scanned range begins or ends.
 */
public class ScanRange
{
    public final int x;
    public final int y;

    public ScanRange(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
