/*
 * Wraps one image source (an in-memory image, a byte range of an already compressed stream, or a
 * file path) and turns it into a PdfImage when asked. Each constructor fills only the fields for
 * its own source, plus the compression type, the size and its own Dpi object. getBitmap checks the
 * source fields in a fixed order (stream, then image, then path); for a path it first loads the
 * file into the image field. JPEG quality and the JPEG 2000 factor held by the ticket are copied
 * onto each bitmap built. clearImage and clearPath let callers drop the loaded image or delete the
 * source file afterwards.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.OcrException;
import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 *
 * This class is an abstraction to wrap an AtalaImage, an image file path
 * or a compressed image stream.
 *
 */
public class PdfImageTicket {

    /**
     * Package-visible state; the fields belonging to the other two sources stay null or zero, and
     * getBitmap relies on that to tell which source this ticket holds.
     */
    BitmapCompressionType compressionType;
    ImageInputStream   inputStream;
    AtalaImage    image;
    String path;
    /**
     * Byte range inside inputStream; only the stream constructor sets these.
     */
    long offset;
    long length;
    int width;
    int height;
    int components;
    ColorspaceType colorSpace;
    Dpi resolution;

    /**
     * Stays 0.0 unless the setter is called.
     */
    private double jpeg2000CompressionFactor;
    /**
     * Starts at 80, inside the 1 to 100 range that setJpegQuality enforces.
     */
    private int jpegQuality = 80;

    private static final String[] STRINGS;

    static {
        // Every entry is decoded once at class load; the rest of the class reads messages by
        // position, so entries must keep their order.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    //Each character is xor-ed with a repeating five value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public PdfImageTicket(AtalaImage imageToCompress, PdfImageCompressionType imageCompressionType) {

        if (imageToCompress == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }

        // The compression type is used without a null check, so a null one fails here with a
        // NullPointerException.
        this.compressionType = imageCompressionType.toMLBitmapCompressionType();
        this.image = imageToCompress;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        Dpi dpi = this.image.getResolution();
        // A new Dpi is built from the image's values, so the ticket keeps its own resolution
        // object.
        this.resolution = new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits());
    }

    /**
     * The bytes are not decoded here, so the caller must supply the size, component count and
     * color space that describe them.
     */
    public PdfImageTicket(ImageInputStream imageBytes, long offset, long length,
                           int width, int height, int colorComponents,
                           PdfColorSpace imageColorSpace,
                           PdfImageCompressionType imageCompressionType, Dpi dpi) {

        if (imageBytes == null) {
            throw new IllegalArgumentException(STRINGS[6]);
        }
        this.inputStream = imageBytes;
        this.offset = offset;
        this.length = length;

        this.width = width;
        this.height = height;
        this.components = colorComponents;

        this.colorSpace = imageColorSpace.toMLColorSpace();

        this.compressionType = imageCompressionType.toMLBitmapCompressionType();
        this.resolution = new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits());
    }

    /**
     * Width and height given here are provisional; getBitmap replaces them with the size of the
     * decoded file.
     */
    public PdfImageTicket(String imagePath, PdfImageCompressionType imageCompressionType, int width, int height, Dpi dpi) {

        if (imagePath == null) {
            throw new IllegalArgumentException(STRINGS[7]);
        }

        this.path = imagePath;
        this.compressionType = imageCompressionType.toMLBitmapCompressionType();
        this.resolution = new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits());
        this.width = width;
        this.height = height;
    }

    @AtalaInternal
    public PdfImage getBitmap() throws IOException {

        // The stream is checked first. After a path ticket has loaded its file, the image field is
        // set, so later calls take the image branch and do not read the file again.
        if (this.inputStream != null) {
            return createStreamBitmap();
        }

        if (this.image != null) {
            return createImageBitmap();
        }

        if (this.path != null) {
            FileImageInputStream stream = null;

            try {
                File imageFile = new File(this.path);
                stream = new FileImageInputStream(imageFile);

                // The decoded image is kept in the image field, and the finally block closes the
                // file stream even when decoding throws.
                this.image = new AtalaImage(stream, null);

                if (this.image == null) {
                    throw new OcrException(STRINGS[3]);
                }

                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
                Dpi dpi = this.image.getResolution();
                this.resolution = new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits());
                return createImageBitmap();

            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        // Reached when no source is left, for example after clearImage on a ticket built from an
        // image.
        throw new OcrException(STRINGS[2]);
    }

    private PdfImage createStreamBitmap() {

        // CCITT Group 4 and JBIG2 only encode 1-bit images, so these get 1 and every other
        // compression gets 8.
        boolean bilevel = this.compressionType == BitmapCompressionType.CCITT_GROUP_4
                || this.compressionType == BitmapCompressionType.JBIG2;

        PdfImage bitmap = new PdfImage(this.inputStream, this.offset, this.length,
                                        this.width, this.height, bilevel ? 1 : 8, this.colorSpace,
                                        this.compressionType);
        bitmap.setJpeg2000CompressionFactor(this.jpeg2000CompressionFactor);
        bitmap.setJpegQuality(this.jpegQuality);
        return bitmap;
    }

    private PdfImage createImageBitmap() {

        PdfImage bitmap = new PdfImage(this.image, this.compressionType);
        bitmap.setJpeg2000CompressionFactor(this.jpeg2000CompressionFactor);
        bitmap.setJpegQuality(this.jpegQuality);
        return bitmap;
    }

    /**
     * Returns the AtalaImage object.  If the ticket was constructed with an image stream
     * calling this method will only return null.
     *
     * @return a AtalaImage object or null if the image was constructed with an image stream
     * @throws IOException
     */
    public final AtalaImage getImage() throws IOException {

        // An image from the first constructor, or one loaded earlier, is returned as is; a path
        // ticket loads and caches it on first use.
        if (this.image != null) {
            return this.image;
        }

        else if (this.path != null) {
            this.image = new AtalaImage(this.path);
            return this.image;
        }
        else {
            return null;
        }
    }

    /**
     * Disposes the image and clears the field; a path ticket will load the file again on the next
     * getBitmap or getImage.
     */
    public final void clearImage() {
        if (this.image != null) {
            this.image.dispose();
            this.image = null;
        }
    }

    /**
     * Deletes the file but leaves the path field set, so a later load from this ticket reads a
     * file that is gone.
     */
    public final void clearPath() {
        //ONLY DELETE THE PATH FILE IF THE ORIGINAL IMAGE WAS CREATED FROM THE PATH.
        if (this.path != null) {
            File imageFile = new File(this.path);
            imageFile.delete();
        }
    }

    public final Dpi getResolution() {
        return this.resolution;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final double getJpeg2000CompressionFactor() {
        return this.jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double compressionFactor) {
        this.jpeg2000CompressionFactor = compressionFactor;
    }


    //Utility function which performs range checking.
    private int validateQuality(String paramName, int paramValue) {
        // Accepts 1 to 100 inclusive: 0 throws, 100 passes and 101 throws. The message is the
        // parameter name followed by a table entry.
        if (paramValue <= 0) {
            throw new IllegalArgumentException(paramName + STRINGS[4]);
        }
        if (paramValue > 100) {
            throw new IllegalArgumentException(paramName + STRINGS[5]);
        }
        return paramValue;
    }

    public final int getJpegQuality() {
        return this.jpegQuality;
    }

    public final void setJpegQuality(int jpegQuality) {
        // The parameter name for the error message comes from the string table.
        this.jpegQuality = this.validateQuality(STRINGS[1], jpegQuality);
    }
}
