/*
 * Turns colour data of a PDF colour space into RGB. Subclasses set componentCount and the AWT
 * ColorSpace, and convertToRgb maps each pixel of componentCount bytes through that space.
 * createImage packs the resulting bytes into an RGB image, and its overloads and decodeImage all
 * lead into it. decodeImage first decodes an encoded stream through ImageIO, taking the raw
 * samples rather than the reader's colour handling.
 */
package org.jpedal.color;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.raw.PdfObjectValues;

/**
 * a PDF colour space: current colour from component values, and pixel data converted to RGB
 */
public abstract class BaseColorSpace implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the number of bytes per pixel in this space's data, 3 unless a subclass changes it.
     */
    protected int componentCount = 3;

    /**
     * convertToRgb uses this space, so it must be set before any conversion.
     */
    protected ColorSpace colorSpace;

    protected float cyan, magenta, yellow, black;

    protected float[] rawValues;

    protected Color currentColor = Color.BLACK;

    protected boolean dataTransformed;

    private int type;

    protected void setType(int type) {
        this.type = type;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public void resetCache() {
    }

    public abstract void setValues(String[] valuesAsStrings, int valueCount);

    public abstract void setComponents(float[] values, int valueCount);

    /**
     * converts pixel data of this space (componentCount bytes a pixel) to RGB bytes
     */
    public byte[] convertToRgb(byte[] data, int width, int height, boolean index_or_sep) {
        // Short data converts only the whole pixels it holds, and the rest of the output stays
        // zero, i.e. black. For example, a 2 by 2 image with 3 components and 9 bytes gives 3
        // converted pixels.
        int pixels = Math.min(width * height, data.length / componentCount);
        byte[] rgb = new byte[width * height * 3];
        float[] values = new float[componentCount];
        for (int i = 0; i < pixels; i++) {
            for (int c = 0; c < componentCount; c++) {
                // The mask reads each byte as 0 to 255 before scaling it to the 0 to 1 range toRGB
                // expects.
                values[c] = (data[i * componentCount + c] & 0xFF) / 255f;
            }
            float[] out = colorSpace.toRGB(values);
            for (int c = 0; c < 3; c++) {
                // Rounding maps back to bytes; for example, 0.5 becomes 127.5, which rounds to
                // 128.
                rgb[i * 3 + c] = (byte) Math.round(out[c] * 255);
            }
        }
        return rgb;
    }

    /**
     * converts a run of pixels of this space to RGB bytes
     */
    protected byte[] convertData(byte[] data) {
        // The data is treated as one row of data.length / componentCount pixels.
        return convertToRgb(data, data.length / componentCount, 1, false);
    }

    public byte[] transform(byte[] data) {
        // The data is returned unchanged; subclasses may change it.
        return data;
    }

    /**
     * turns 8 bit pixel data of this space into an RGB image
     */
    public BufferedImage createImage(byte[] data, int w, int h, float[] decodeArray, int bpc, int cs) {
        byte[] rgb = convertToRgb(data, w, h, false);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Pixels are laid out row by row, so pixel i sits at column i % w and row i / w, and its
        // three bytes are packed as 0xRRGGBB.
        for (int i = 0; i < w * h; i++) {
            image.setRGB(i % w, i / w, ((rgb[i * 3] & 0xFF) << 16) | ((rgb[i * 3 + 1] & 0xFF) << 8) | (rgb[i * 3 + 2] & 0xFF));
        }
        return image;
    }

    public BufferedImage createImage(byte[] data, int w, int h, float[] decodeArray, int bpc, int cs, boolean unmask, PdfObjectValues values) {
        return createImage(data, w, h, decodeArray, bpc, cs);
    }

    public BufferedImage createImage(byte[] data, int w, int h, float[] decodeArray, int bpc, int cs, int pX) throws PdfException {
        return createImage(data, w, h, decodeArray, bpc, cs);
    }

    /**
     * decodes an encoded image stream (such as a JPEG) whose pixels are in this space
     */
    protected BufferedImage decodeImage(byte[] data, int bpc, int cs, float[] decodeArray) throws PdfException {
        // The stream is closed when the block exits, even when the exception is thrown.
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw new PdfException("no reader for image data");
            }
            // Only the first reader that claims the data is used.
            ImageReader reader = readers.next();
            reader.setInput(in);
            // The first image is read as a raw raster, so its samples are in this space and not
            // converted by the reader.
            Raster raster = reader.readRaster(0, null);
            reader.dispose();
            int w = raster.getWidth(), h = raster.getHeight();
            byte[] pixels = new byte[w * h * componentCount];
            int[] sample = new int[raster.getNumBands()];
            for (int i = 0; i < w * h; i++) {
                raster.getPixel(i % w, i / w, sample);
                // Bands beyond componentCount are dropped, and components with no band stay zero.
                for (int c = 0; c < componentCount && c < sample.length; c++) {
                    pixels[i * componentCount + c] = (byte) sample[c];
                }
            }
            return createImage(pixels, w, h, decodeArray, bpc, cs);
        } catch (IOException e) {
            // Only the message of the IOException is kept.
            throw new PdfException(e.getMessage());
        }
    }
}
