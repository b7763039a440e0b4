/*
 * Holds an image's pixel width and height as two final fields.
 */
package com.fennovex.barcodereader.inner;

/**
 * Width and height in pixels of the image being read.
 */
public class ImageSize
{
    public final int width;
    public final int height;

    public ImageSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
