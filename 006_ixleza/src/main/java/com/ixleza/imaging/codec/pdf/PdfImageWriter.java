package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;
import com.ixleza.pdfdoc.midlevel.MLPdfResources;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectBase;
import com.ixleza.pdfdoc.midlevel.PdfObjectProxy;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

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
        PdfCompressionType type = image.getCompression() == PdfCompressionType.AUTO ? compression.getCompression() : image.getCompression();
        com.ixleza.pdfdoc.midlevel.PdfImage xObject = toXObject(source, type);
        xObject.setJpegQuality(compression.getJpegQuality());
        xObject.setJpeg2000CompressionFactor(compression.getJpeg2000CompressionFactor());
        writer.writeObjectEarly(xObject);

        Dpi dpi = source.getResolution();
        BigDecimal width = points(source.getWidth(), dpi.getX());
        BigDecimal height = points(source.getHeight(), dpi.getY());
        PdfObjectProxy proxy = PdfObjectProxy.emptyPage(null);
        MidLevelPdfPage page = proxy.getPage();
        page.setMediaBox(new Rectangle2D.Float(0, 0, width.floatValue(), height.floatValue()));
        page.setResources(new MLPdfResources());
        page.getResources().getXObject().put("Im0", xObject);
        String content = "q " + width.toPlainString() + " 0 0 " + height.toPlainString() + " 0 0 cm /Im0 Do Q";
        page.setContents(new PdfObjectBase(new ByteArrayImageInputStream(content.getBytes(StandardCharsets.US_ASCII))));
        return proxy;
    }

    /**
     * The XObject of an image: its alpha, where it has one, becomes a soft mask; pixel formats an
     * XObject cannot take are changed to 24-bit BGR.
     */
    private static com.ixleza.pdfdoc.midlevel.PdfImage toXObject(AtalaImage image, PdfCompressionType type)
    {
        PixelFormat format = image.getPixelFormat();
        if (PixelFormatUtilities.hasAlpha(format))
        {
            AtalaImage bgra = format == PixelFormat.PIXEL_32BPP_BGRA ? image : image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
            return com.ixleza.pdfdoc.midlevel.PdfImage.From32bppBgra(bgra, compressionFor(PixelFormat.PIXEL_24BPP_BGR, type));
        }
        if (format == PixelFormat.PIXEL_32BPP_BGR || format == PixelFormat.PIXEL_48BPP_BGR)
            image = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        return new com.ixleza.pdfdoc.midlevel.PdfImage(image, compressionFor(image.getPixelFormat(), type));
    }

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
        return new BigDecimal(pixels * 72 / dpi).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
