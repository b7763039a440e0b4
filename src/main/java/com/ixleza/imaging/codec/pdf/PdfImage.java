package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;

/**
 * An image to encode as a page of a PDF document, with the compression for it.
 */
public class PdfImage
{
    private final AtalaImage image;
    private final PdfCompressionType compression;

    /**
     * @param compression the compression of the image; AUTO leaves it to the encoder's setting
     */
    public PdfImage(AtalaImage image, PdfCompressionType compression)
    {
        this.image = image;
        this.compression = compression;
    }

    public final AtalaImage getImage()
    {
        return image;
    }

    public final PdfCompressionType getCompression()
    {
        return compression;
    }
}
