/*
 * Drives a PdfDecoder for image export. initExporter must be called first, since every other
 * method goes through imageManager. decodeFile or selectPage opens the path or byte array given to
 * the constructor, selectPage decodes one page and fills imageData, and processFile, supplied by
 * subclasses, does the export. finishExport closes the file afterwards.
 */
package org.jpedal.examples.images;

import java.io.File;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.DecoderException;
import org.jpedal.exception.PdfException;
import org.jpedal.io.ImageStore;
import org.jpedal.objects.PdfImageData;

/**
 * Opens a PDF and decodes its pages one at a time, giving subclasses the images on the selected
 * page (name, position and size in page space) and the stored images themselves.
 */
public abstract class BaseImageExporter {

    /** the decoder and its store of the images of the current page */
    static class ImageManager {

        final PdfDecoder decoder = new PdfDecoder();

        ImageStore getObjectStore() {
            return decoder.getImageStore();
        }

        void flushPage(boolean all) {
            decoder.flushObjects(all);
        }

        void closeFile() {
            decoder.closePdfFile();
        }
    }

    /**
     * This is null until initExporter is called.
     */
    ImageManager imageManager;

    /** the images of the page last selected */
    PdfImageData imageData;

    String outputFormat = "png";

    final String fileSeparator = File.separator;

    ExportType imageType;

    /**
     * Exactly one of filePath and fileData is set, depending on the constructor used.
     */
    private final String filePath;

    private final byte[] fileData;

    BaseImageExporter(String filePath) {
        this.filePath = filePath;
        this.fileData = null;
    }

    BaseImageExporter(byte[] data) {
        this.filePath = null;
        this.fileData = data;
    }

    void initExporter() {
        imageManager = new ImageManager();
    }

    /**
     * decodes the page (from 1) unless it is the current one, so imageData lists its images; opens
     * the exporter's file first if no file is open
     */
    void selectPage(int page) throws DecoderException {
        PdfDecoder decoder = imageManager.decoder;
        // A file not yet opened is opened from the constructor's path, or from its data if bytes
        // were given.
        if (!decoder.isOpen())
            open(filePath);
        // This is checked again after opening, so a failed open or a page outside 1 to the page
        // count is reported as a missing page.
        if (!decoder.isOpen() || page < 1 || page > decoder.getPageCount())
            throw new DecoderException("no page " + page);
        try {
            // When the page is already decoded it is not decoded again, but imageData is still
            // refreshed.
            if (decoder.getDecodedPage() != page)
                decoder.decodePage(page);
        } catch (PdfException e) {
            throw new DecoderException(e.getMessage());
        }
        imageData = decoder.getPdfImageData();
    }

    /** the number of pages to export images from */
    int countPages() {
        return imageManager.decoder.getPageCount();
    }

    /** true once a file is open and viewable */
    boolean isReady() {
        return imageManager.decoder.isFileViewable();
    }

    /**
     * opens the file (or the data given to the constructor, named by file) and exports its images
     */
    public void decodeFile(String file) throws DecoderException {
        // The file is opened before processFile runs; with byte data, file only names the export.
        open(file);
        processFile(file);
    }

    private void open(String file) throws DecoderException {
        try {
            // Bytes given to the constructor take precedence over the file argument.
            if (fileData != null)
                imageManager.decoder.openPdfArray(fileData);
            else
                imageManager.decoder.openPdfFile(file);
        } catch (PdfException e) {
            // Decoder errors are rethrown as DecoderException with only their message.
            throw new DecoderException(e.getMessage());
        }
    }

    public void finishExport() {
        // This closes the decoder's file; selectPage would reopen it.
        imageManager.closeFile();
    }

    /**
     * Subclasses export the images of the opened file here.
     */
    abstract void processFile(String file) throws DecoderException;
}
