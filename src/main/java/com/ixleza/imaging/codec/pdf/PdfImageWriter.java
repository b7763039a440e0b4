/*
 * Turns one encoder image into a PDF page. writePage resolves the compression and builds an image
 * XObject, splitting off alpha as a soft mask and narrowing some formats. It writes the XObject at
 * once and returns a page whose media box is the image size in points and whose content paints the
 * XObject over it. The inner ImageXObject replaces the colour space name with a palette or ICC
 * profile object when written. Compression and JPEG settings come from the PdfCodecCompression
 * shared with the encoder.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.FilterType;
import com.ixleza.pdfdoc.midlevel.MLPdfResources;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectBase;
import com.ixleza.pdfdoc.midlevel.PdfObjectProxy;
import com.ixleza.pdfdoc.midlevel.PdfPropertyContext;
import com.ixleza.pdfdoc.midlevel.PdfPropertyValue;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Writes the images of the PDF encoder, each as an image XObject on a page of its own: the page is
 * as large as the image at its resolution, and its content draws the image over the whole page.
 */
class PdfImageWriter
{
    private final PdfDocumentWriter writer;
    private final PdfCodecCompression compression;

    PdfImageWriter(PdfDocumentWriter writer, PdfCodecCompression compression)
    {
        this.writer = writer;
        this.compression = compression;
    }

    /**
     * Writes the image's XObject at once and gives the page that shows it, to be written with the
     * document.
     */
    PdfObjectProxy writePage(PdfImage image) throws IOException
    {
        AtalaImage source = image.getImage();
        // AUTO on the image defers to the encoder's setting; if that is AUTO too, compressionFor
        // picks by pixel format.
        PdfCompressionType type = image.getCompression() == PdfCompressionType.AUTO ? compression.getCompression() : image.getCompression();
        com.ixleza.pdfdoc.midlevel.PdfImage xObject = toXObject(source, type);
        // The encoder-wide JPEG quality and JPEG 2000 factor are set on every image, whatever its
        // compression.
        xObject.setJpegQuality(compression.getJpegQuality());
        xObject.setJpeg2000CompressionFactor(compression.getJpeg2000CompressionFactor());
        // Written before the page, which only refers to it and is written later with the catalog.
        writer.writeObjectEarly(xObject);

        Dpi dpi = source.getResolution();
        // Example: 2550 × 3300 pixels at 300 dpi give 612 × 792 points.
        BigDecimal width = points(source.getWidth(), dpi.getX());
        BigDecimal height = points(source.getHeight(), dpi.getY());
        PdfObjectProxy proxy = PdfObjectProxy.emptyPage(null);
        MidLevelPdfPage page = proxy.getPage();
        page.setMediaBox(new Rectangle2D.Float(0, 0, width.floatValue(), height.floatValue()));
        page.setResources(new MLPdfResources());
        page.getResources().getXObject().put("Im0", xObject);
        // cm scales the unit square to the page size, where Do paints Im0; that name must match
        // the resource key above.
        String content = "q " + width.toPlainString() + " 0 0 " + height.toPlainString() + " 0 0 cm /Im0 Do Q";
        page.setContents(new PdfObjectBase(new ByteArrayImageInputStream(content.getBytes(StandardCharsets.US_ASCII))));
        return proxy;
    }

    /**
     * The XObject of an image: its alpha, where it has one, becomes a soft mask; pixel formats an
     * XObject cannot take are changed to 24-bit BGR.
     */
    private com.ixleza.pdfdoc.midlevel.PdfImage toXObject(AtalaImage image, PdfCompressionType type)
    {
        PixelFormat format = image.getPixelFormat();
        if (PixelFormatUtilities.hasAlpha(format))
        {
            // Every alpha format is widened to 32bpp BGRA, the form From32bppBgra takes.
            AtalaImage bgra = format == PixelFormat.PIXEL_32BPP_BGRA ? image : image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
            com.ixleza.pdfdoc.midlevel.PdfImage masked = com.ixleza.pdfdoc.midlevel.PdfImage.From32bppBgra(bgra, compressionFor(PixelFormat.PIXEL_24BPP_BGR, type));
            // The compression is chosen as for 24-bit BGR, the colour part left once alpha is
            // split off.
            ImageXObject xObject = new ImageXObject(masked.releaseImage(), compressionFor(PixelFormat.PIXEL_24BPP_BGR, type));
            xObject.setSMask(masked.getSMask());
            return xObject;
        }
        if (format == PixelFormat.PIXEL_32BPP_BGR || format == PixelFormat.PIXEL_48BPP_BGR)
            image = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        return new ImageXObject(image, compressionFor(image.getPixelFormat(), type));
    }

    /**
     * An image XObject whose colour space is written through the encoder's colour space objects:
     * the palette of an indexed image (with the image's profile, where it has one), the profile of
     * another image; an image with neither keeps its colour space by name.
     */
    private class ImageXObject extends com.ixleza.pdfdoc.midlevel.PdfImage
    {
        private final AtalaImage image;
        private final ColorProfile profile;

        ImageXObject(AtalaImage image, BitmapCompressionType compression)
        {
            super(image, compression);
            this.image = image;
            this.profile = image.getColorProfile();
        }

        /**
         * Handles only a colour space value that has a replacement object: it writes the key, then
         * a reference to that object. Everything else goes through the inherited path.
         */
        @Override
        protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
                HashMap<String, PdfPropertyValue> properties, XrefEntry out, PdfDocumentWriter writeContext) throws IOException
        {
            PdfObjectBase colorSpace = value instanceof ColorspaceType ? colorSpace() : null;
            if (colorSpace == null)
                return super.writeCustomProperty(name, value, context, properties, out, writeContext);
            writeName(name, out, writeContext);
            writeReferencedObject(colorSpace, out, writeContext);
            return true;
        }

        /**
         * Made as the image is written, when its filters have given it the palette of CCITT data;
         * the profile is the one the image came with.
         */
        private PdfObjectBase colorSpace()
        {
            if (getColorSpace() == ColorspaceType.INDEXED)
            {
                Palette palette = image.getPalette();
                // Entry 1 sums to 0 only if it is black. Entries 0 black and 1 white (sum 765) get
                // swapped, while a palette with black at 1 stays as it is.
                if (getFilter().contains(FilterType.CCITT_FAX_DECODE)
                        && palette.getEntry(1).getR() + palette.getEntry(1).getG() + palette.getEntry(1).getB() != 0)
                {
                    // CCITT data code a 1 bit as black: the colours are swapped to match
                    palette = new Palette(2);
                    palette.setEntry(0, image.getPalette().getEntry(1));
                    palette.setEntry(1, image.getPalette().getEntry(0));
                }
                // The palette is the base; with a profile, an ICC stream of 3 RGB components is
                // added to it.
                PaletteIccColorSpace indexed = new PaletteIccColorSpace(PdfImageWriter.this, palette);
                if (profile != null)
                    indexed.setIccProfile(new IccProfileStream(PdfImageWriter.this, profile, ColorspaceType.DEVICE_RGB, 3));
                return indexed;
            }
            // Other non-gray images with a profile get an ICC stream whose component count is the
            // colour depth divided by 8: 24 bits give 3, and 32-bit CMYK gives 4.
            if (profile != null && !PixelFormatUtilities.isGray(image.getPixelFormat()))
                return new IccProfileStream(PdfImageWriter.this, profile, getColorSpace(), image.getColorDepth() / 8);
            // Gray images land here even when they have a profile.
            return null;
        }
    }

    /**
     * Explicit types map one to one; AUTO asks the PDF image class for the best filter for the
     * format.
     */
    private static BitmapCompressionType compressionFor(PixelFormat format, PdfCompressionType type)
    {
        switch (type)
        {
            case NONE:
                return BitmapCompressionType.NONE;
            case DEFLATE:
                return BitmapCompressionType.FLATE;
            case JPEG:
                return BitmapCompressionType.DCT;
            case JPEG2000:
                return BitmapCompressionType.JPX;
            default:
                return com.ixleza.pdfdoc.midlevel.PdfImage.getBestCompression(format);
        }
    }

    /**
     * A length in pixels as points (1/72 inch) at a resolution, to three decimals.
     */
    private static BigDecimal points(int pixels, double dpi)
    {
        // pixels × 72 is computed in int, then divided by dpi. 1 pixel at 7 dpi gives 10.2857…,
        // rounded to 10.286. 612.000 is stripped to 6.12E+2, which toPlainString prints as 612.
        return new BigDecimal(pixels * 72 / dpi).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
