/*
 * Abstract source of the images the PDF encoder writes. Callers use hasMoreImages, then
 * acquireNext, then the per-image queries, then release before the next acquire.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.products.AtalaInternal;

/**
 * The images the PDF encoder writes, one page each, with the PDF version they need.
 */
@AtalaInternal
abstract class PdfImageSequence
{
    public abstract boolean hasMoreImages();

    /**
     * The next image; hand it back with {@link #release} when it is written.
     */
    public abstract AtalaImage acquireNext();

    /**
     * Takes back the image returned by acquireNext; PdfEncoder calls it even if writing failed.
     */
    public abstract void release(AtalaImage image);

    /**
     * The image last acquired, with its compression.
     */
    public abstract PdfImage getPdfImage();

    /**
     * The number of images, or -1 where it is not known.
     */
    public abstract int getCount();

    /**
     * The PDF version the document starts with.
     */
    public abstract double getPdfVersion(PdfEncoder encoder);

    /**
     * The PDF version the image last acquired needs.
     */
    public abstract double getCurrentImagePdfVersion(PdfEncoder encoder);
}
