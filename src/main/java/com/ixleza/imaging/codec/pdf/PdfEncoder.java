/*
 * Writes a PDF in which each page shows one image. Images come from a list or an ImageSource
 * through a PdfImageSequence, which gives the starting version. Each image is acquired, checked
 * against the writer's version, written as a page under one shared catalog, then released. The
 * catalog is written once every page is done, and the encoder's compression fills in for images
 * set to AUTO.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectProxy;
import com.ixleza.pdfdoc.midlevel.VersionMismatchAction;

import java.io.IOException;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as a PDF document, one page for each image. The document starts as PDF 1.4 where
 * its images allow, and is raised to 1.5 when an image needs it (16-bit samples, JPEG 2000).
 */
public class PdfEncoder
{
    /**
     * AUTO here lets each image's compression follow its pixel format.
     */
    private PdfCodecCompression compression = new PdfCodecCompression(PdfCompressionType.AUTO);
    private PdfDocumentType documentType = PdfDocumentType.PDF;

    /**
     * The compression of the images whose own compression is AUTO.
     */
    public final PdfCodecCompression getCompression()
    {
        return compression;
    }

    public final void setCompression(PdfCodecCompression value)
    {
        compression = value;
    }

    public final PdfDocumentType getDocumentType()
    {
        return documentType;
    }

    public final void setDocumentType(PdfDocumentType value)
    {
        documentType = value;
    }

    /**
     * Writes the images as the pages of a document.
     */
    public void save(ImageOutputStream stream, List<PdfImage> images) throws IOException
    {
        save(stream, new PdfImageListSource(images));
    }

    /**
     * Writes the images of a source as the pages of a document, each image written and given back
     * before the next is acquired.
     */
    public void save(ImageOutputStream stream, ImageSource images) throws IOException
    {
        save(stream, new ImageSourceSequence(images));
    }

    private void save(ImageOutputStream stream, PdfImageSequence images) throws IOException
    {
        PdfDocumentWriter writer = new PdfDocumentWriter(stream);
        writer.setVersion(images.getPdfVersion(this));
        writer.setVersionMismatchAction(VersionMismatchAction.REWRITE);
        writer.writeDocumentHeader();
        // One image writer serves the whole document and shares the encoder's compression
        // settings.
        PdfImageWriter imageWriter = new PdfImageWriter(writer, compression);
        PdfCatalog catalog = new PdfCatalog();
        while (images.hasMoreImages())
        {
            AtalaImage image = images.acquireNext();
            try
            {
                // Must follow acquireNext, since the sequence reports the version of the image it
                // acquired last.
                writer.conditionallyThrowOnBadVersion(images.getCurrentImagePdfVersion(this));
                PdfObjectProxy page = imageWriter.writePage(images.getPdfImage());
                // Each page points back to the catalog's page tree and joins its kids, so pages
                // follow acquisition order.
                page.getPage().setParent(catalog.getPages());
                catalog.getPages().getKids().add(page);
            }
            finally
            {
                // In finally, so the source gets each image back even when writing the page fails.
                images.release(image);
            }
        }
        // Pages are written here with the catalog; their image XObjects were already written as
        // each page was made.
        writer.writeDocument(catalog, false);
        stream.flush();
    }

    /**
     * Whether an image with the compression can be written in a PDF 1.4 document: JPEG 2000 and
     * 16-bit samples need PDF 1.5.
     */
    public boolean canEncodeAsPdf14(AtalaImage image, PdfCompressionType compression)
    {
        // An AUTO image takes the encoder's compression. If that is AUTO too, the type is still
        // not JPEG 2000, so only a PIXEL_16BPP_GRAYSCALE image then returns false.
        PdfCompressionType type = compression == PdfCompressionType.AUTO ? this.compression.getCompression() : compression;
        return type != PdfCompressionType.JPEG2000 && image.getPixelFormat() != PixelFormat.PIXEL_16BPP_GRAYSCALE;
    }

    public boolean canEncodeAllAsPdf14(List<PdfImage> images)
    {
        // Stops at the first image that fails; an empty list gives true.
        for (PdfImage image : images)
        {
            if (!canEncodeAsPdf14(image.getImage(), image.getCompression()))
                return false;
        }
        return true;
    }
}
