/*
 * Picks one push-stage encoder for each filter when an image XObject's data are written. Flate,
 * LZW and run-length encoders take no settings. The DCT and CCITT encoders are sized from the
 * image, and DCT also takes the channel count of the colour space and the image's JPEG quality.
 * Any other filter throws a PdfException naming it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

/**
 * Makes the encoders for the samples of an image XObject, set up from the image's size, colour
 * space and JPEG quality.
 */
class PdfImageCodecFactory implements CodecFactory
{
    private final PdfImage image;

    PdfImageCodecFactory(PdfImage image)
    {
        this.image = image;
    }

    @Override
    public PushStage createEncoder(FilterType filter, Object decodeParms)
    {
        switch (filter)
        {
            case FLATE_DECODE:
                return new MLPushWriteStreamFlate();
            case LZW_DECODE:
                return new MLPushWriteStreamLZW();
            case RUN_LENGTH_DECODE:
                return new MLPushWriteStreamRunLength();
            case DCT_DECODE:
                MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
                dct.setWidth(PdfImage.widthOf(image));
                dct.setHeight(PdfImage.heightOf(image));
                dct.setChannelsPerPixel(channelsOf(PdfImage.colorSpaceOf(image)));
                dct.setQuality(image.getJpegQuality());
                return dct;
            case CCITT_FAX_DECODE:
                MLPushWriteStreamCCITT ccitt = new MLPushWriteStreamCCITT();
                ccitt.setWidth(PdfImage.widthOf(image));
                ccitt.setHeight(PdfImage.heightOf(image));
                // PdfImage codes a 1 bit as black: it writes /BlackIs1 or swaps its palette to match
                ccitt.setBlackIs1(true);
                return ccitt;
            default:
                throw new PdfException("No encoder for " + filter.nameString());
        }
    }

    /**
     * RGB has 3 channels and CMYK 4. Every other colour space is given 1.
     */
    private static int channelsOf(ColorspaceType colorSpace)
    {
        switch (colorSpace)
        {
            case DEVICE_RGB:
                return 3;
            case DEVICE_CMYK:
                return 4;
            default:
                return 1;
        }
    }
}
