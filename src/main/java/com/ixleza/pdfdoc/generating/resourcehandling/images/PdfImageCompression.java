/*
 * Pairs a codec with its optional settings, and can recover the codec from an existing image
 * XObject's filter list. A recovered compression never carries settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.ImageXObject;

import java.util.List;

/**
 * The codec an image resource's data is compressed with, and its settings.
 */
public class PdfImageCompression
{
    private final PdfImageCodec codec;
    private final PdfImageCodecDetails details;

    public PdfImageCompression(PdfImageCodec codec, PdfImageCodecDetails details)
    {
        // The settings may be null, but the codec may not.
        if (codec == null)
        {
            throw new IllegalArgumentException("A compression needs a codec");
        }
        this.codec = codec;
        this.details = details;
    }

    public final PdfImageCodec getCodec()
    {
        return codec;
    }

    /**
     * The codec settings, or null where the codec has none.
     */
    public final PdfImageCodecDetails getDetails()
    {
        return details;
    }

    /**
     * The compression of an image XObject's data: the codec of its last filter (none without a
     * filter). The settings of a lossy codec are not stored in the object and stay unknown.
     */
    public static PdfImageCompression fromImage(ImageXObject image)
    {
        // The filter list must not be null; an empty list means the data are uncompressed.
        List<FilterType> filters = image.getFilter();
        if (filters.isEmpty())
        {
            return new PdfImageCompression(PdfImageCodec.NONE, null);
        }
        // The last filter decides; for example, filters [FLATE_DECODE, DCT_DECODE] give DCT.
        switch (filters.get(filters.size() - 1))
        {
            case CCITT_FAX_DECODE:
                return new PdfImageCompression(PdfImageCodec.CCITT_GROUP_4, null);
            case DCT_DECODE:
                return new PdfImageCompression(PdfImageCodec.DCT, null);
            case FLATE_DECODE:
                return new PdfImageCompression(PdfImageCodec.FLATE, null);
            case JBIG2_DECODE:
                return new PdfImageCompression(PdfImageCodec.JBIG2, null);
            case JPX_DECODE:
                return new PdfImageCompression(PdfImageCodec.JPX, null);
            case LZW_DECODE:
                return new PdfImageCompression(PdfImageCodec.LZW, null);
            default:
                // Any filter not listed above maps to RLE.
                return new PdfImageCompression(PdfImageCodec.RLE, null);
        }
    }
}
