/*
 * Feeds an image's pixels to the PDF layer, choosing a sample layout from the pixel format and
 * passing it to ImagePixelSource.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.joltimage.pdfdoc.bridge.ImagePixelSource;
import com.ixleza.joltimage.pdfdoc.bridge.PixelLayout;

/**
 * The pixels of an image as the samples of a PDF image: rows without padding, BGR turned into
 * RGB, 16-bit samples big-endian.
 */
public class PdfImageSource
  extends ImagePixelSource
{
    public PdfImageSource(AtalaImage image)
    {
        super(image, false, layoutFor(image.getPixelFormat()));
    }

    /**
     * 16-bit gray takes SWAP_16, and the BGR and BGRA formats of 8 or 16 bits take RGB. CMYK has
     * its own layout, and any other format, such as 8-bit gray or indexed, passes AS_IS.
     */
    private static PixelLayout layoutFor(PixelFormat format)
    {
        switch (format)
        {
            case PIXEL_16BPP_GRAYSCALE:
                return PixelLayout.SWAP_16;
            case PIXEL_24BPP_BGR:
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA:
                return PixelLayout.RGB;
            case PIXEL_32BPP_CMYK:
                return PixelLayout.CMYK;
            default:
                return PixelLayout.AS_IS;
        }
    }
}
