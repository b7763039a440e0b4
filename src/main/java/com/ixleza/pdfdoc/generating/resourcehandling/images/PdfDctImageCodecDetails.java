/*
 * Carries the JPEG quality chosen for DCT compression; out-of-range values are refused at
 * construction, so every instance holds 1 to 100.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The quality of DCT (JPEG) compression, 1 to 100.
 */
public class PdfDctImageCodecDetails extends PdfImageCodecDetails
{
    private final int quality;

    public PdfDctImageCodecDetails(int quality)
    {
        if (quality < 1 || quality > 100)
        {
            throw new IllegalArgumentException("The JPEG quality must be 1 to 100");
        }
        this.quality = quality;
    }

    public final int getQuality()
    {
        return quality;
    }
}
