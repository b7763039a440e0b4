/*
 * Gathers steps the decoders share: matching a signature by reading bytes, turning stored
 * densities into dots per inch with a 96 fallback, and handing pixel decoding to the JDK's ImageIO
 * reader before attaching a resolution.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageReader;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * Helpers the decoders share.
 */
final class DecoderSupport {
    /** The resolution given to images that store none. */
    static final double DEFAULT_DPI = 96;

    private DecoderSupport() {
    }

    /** True if the stream starts with the given bytes; the position is left after them. */
    static boolean startsWith(ImageInputStream stream, int... bytes) throws IOException {
        for (int b : bytes) {
            // A read past the end gives -1, which never equals a byte value, so a short stream
            // fails. On a mismatch, the stream is left just past the wrong byte.
            if (stream.read() != b)
                return false;
        }
        return true;
    }

    /** A dots-per-inch resolution; a missing (zero or negative) value becomes the default. */
    static Dpi dpi(double x, double y) {
        if (x <= 0 || y <= 0)
            return new Dpi(DEFAULT_DPI, DEFAULT_DPI, ResolutionUnit.DOTS_PER_INCH);
        return new Dpi(x, y, ResolutionUnit.DOTS_PER_INCH);
    }

    /** A resolution from pixels per meter, rounded to 1/100 dpi. */
    static Dpi dpiFromMeters(double x, double y) {
        // Multiplying by 2.54 and then dividing by 100 converts per meter to per inch at two
        // decimals: 3780 per meter gives 9601.2, rounded to 9601, so 96.01 dpi.
        return dpi(Math.round(x * 2.54) / 100.0, Math.round(y * 2.54) / 100.0);
    }

    /** Decodes a frame with the JDK's reader for the format, from the stream position. */
    static BufferedImage readWithImageIO(ImageInputStream stream, String format, int frame) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(format);
        if (!readers.hasNext())
            throw new CodecException("No reader for " + format);
        ImageReader reader = readers.next();
        try {
            // Seeking is allowed and metadata is skipped. The reader is disposed afterward, but
            // the stream stays open for the caller.
            reader.setInput(stream, false, true);
            return reader.read(frame);
        } finally {
            reader.dispose();
        }
    }

    /** An image holding the pixels of a decoded BufferedImage, with the given resolution. */
    static AtalaImage toAtalaImage(BufferedImage bi, Dpi dpi) {
        AtalaImage image = AtalaImage.fromBufferedImage(bi);
        image.setResolution(dpi);
        return image;
    }
}
