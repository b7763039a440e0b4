/*
 * Holds, without copying, what a decoder learns from headers alone. The same references are
 * returned, so changing the returned Dimension changes it for every holder.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;

/**
 * What a decoder tells about an image without decoding its pixels.
 */
public class ImageInfo {
    private final Dimension size;
    private final PixelFormat pixelFormat;
    private final Dpi resolution;

    public ImageInfo(Dimension size, PixelFormat pixelFormat, Dpi resolution) {
        this.size = size;
        this.pixelFormat = pixelFormat;
        this.resolution = resolution;
    }

    /** The width and height in pixels. */
    public Dimension getSize() {
        return size;
    }

    /** The pixel format the decoder produces for the image. */
    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /** The resolution stored with the image (96 dpi where none is stored). */
    public Dpi getResolution() {
        return resolution;
    }
}
