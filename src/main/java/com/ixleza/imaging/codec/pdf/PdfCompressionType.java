/*
 * Per-image or encoder-wide compression choices; AUTO defers to the pixel format.
 */
package com.ixleza.imaging.codec.pdf;

/**
 * The compressions the PDF encoder can give the images of a document.
 */
public enum PdfCompressionType
{
    /** The best compression for each image's pixel format. */
    AUTO,
    NONE,
    DEFLATE,
    JPEG,
    JPEG2000
}
