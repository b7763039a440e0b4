/*
 * Registers image resources under generated names and turns raw images into resources through a
 * list of pluggable compressors. fromImage asks the compressors handling by handling and takes the
 * first one that offers codecs. It sets that compressor's first codec, with default settings, on
 * the image information and has it compress into temporary-file streams. The resulting resource is
 * not registered until add is called with it.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The image resources of a document, and the compressors that make them from images.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource>
{
    /** The JPEG quality an image made by {@link #fromImage} is compressed with. */
    private static final int DEFAULT_DCT_QUALITY = 80;
    /** The JPX quality an image made by {@link #fromImage} is compressed with. */
    private static final double DEFAULT_JPX_QUALITY = 0;
    /** The order in which the compressors are asked for codecs. */
    private static final ImageHandlingSkill[] SKILLS = {
        ImageHandlingSkill.CANDIDATE, ImageHandlingSkill.GRAYSCALE, ImageHandlingSkill.BILEVEL
    };

    /**
     * Order in this list is priority within each handling.
     */
    private final List<PdfImageCompressor> compressors = new ArrayList<PdfImageCompressor>();

    /**
     * The compressors, in the order they are asked.
     */
    public final List<PdfImageCompressor> getCompressors()
    {
        // Returned as is, not a copy, so changes made through it affect fromImage.
        return compressors;
    }

    /**
     * Adds an image resource under a new name.
     * @return the name
     */
    public String add(PdfImageResource resource)
    {
        return addUnderNewName("Im", resource);
    }

    /**
     * Makes an image resource from an image: the first compressor that offers codecs for it
     * compresses it, with the first codec offered, into temporary files.
     * @param image the image, of a kind a compressor knows
     * @param colorSpaceName the name of the colour space resource of its profile, or null
     */
    public PdfImageResource fromImage(Object image, String colorSpaceName)
    {
        // Handling is the outer loop, so any compressor's CANDIDATE offer beats an earlier
        // compressor's GRAYSCALE offer.
        for (ImageHandlingSkill skill : SKILLS)
        {
            for (PdfImageCompressor compressor : compressors)
            {
                List<PdfImageCodec> codecs = compressor.canCompress(image, skill);
                // Both null and an empty list mean the compressor does not take the image for this
                // handling.
                if (codecs == null || codecs.isEmpty())
                {
                    continue;
                }
                PdfImageInformation info = compressor.getImageInformation(image, colorSpaceName);
                PdfImageCompression compression = new PdfImageCompression(codecs.get(0), detailsFor(codecs.get(0)));
                // The compression is stored in the information before compressing, so the resource
                // records what its data were made with.
                info.setCompression(compression);
                // Each image gets its own TempFileStreamProvider.
                return new PdfImageResource(info, compressor.compress(image, new TempFileStreamProvider(), compression));
            }
        }
        // Reached only when no compressor offers a codec under any handling.
        throw new PdfException("No image compressor takes " + image);
    }

    private static PdfImageCodecDetails detailsFor(PdfImageCodec codec)
    {
        // Only DCT and JPX get settings; every other codec gets null.
        switch (codec)
        {
            case DCT:
                return new PdfDctImageCodecDetails(DEFAULT_DCT_QUALITY);
            case JPX:
                return new PdfJpxImageCodecDetails(DEFAULT_JPX_QUALITY);
            default:
                return null;
        }
    }
}
