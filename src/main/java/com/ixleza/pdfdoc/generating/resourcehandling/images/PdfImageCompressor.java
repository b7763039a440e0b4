package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Compresses images of the kinds it knows for the document's image resources.
 */
public interface PdfImageCompressor
{
    /**
     * The codecs the compressor offers for the image, best first, or null when it does not take it.
     */
    List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill);

    /**
     * The geometry and colour space of the image as it will be compressed.
     * @param colorProfileName the name of the colour space resource of its profile, or null
     */
    PdfImageInformation getImageInformation(Object image, String colorProfileName);

    /**
     * Compresses the image into streams of the provider.
     */
    PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider streamProvider, PdfImageCompression compression);
}
