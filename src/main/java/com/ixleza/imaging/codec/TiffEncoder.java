/*
 * Saves one image as a single-page TIFF through the first JDK TIFF writer found. An optional
 * compression goes into the write parameters, and the writer's default metadata for the image type
 * becomes a directory. Resolution fields are added when the image has a resolution, and the writer
 * is disposed whatever happens.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as a one-page TIFF file with the image's resolution, through the JDK's
 * TIFF writer. Without a compression set, the pixels are stored uncompressed.
 */
public class TiffEncoder implements ImageEncoder {
    /**
     * Null means no explicit compression mode is set.
     */
    private TiffCompression compression;

    /** Sets the compression of the pixel data; GROUP_4_FAX_ENCODING needs a 1-bit image. */
    public void setCompression(TiffCompression compression) {
        this.compression = compression;
    }

    @Override
    public void save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler progress) throws IOException {
        BufferedImage bi = image.toBufferedImage();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try {
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (compression != null) {
                // The writer accepts a compression type only once the mode is explicit.
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionType(compression.getTypeName());
            }
            // Built from the writer's defaults for this image type and these parameters, so the
            // baseline fields already match the pixels.
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(
                    writer.getDefaultImageMetadata(new ImageTypeSpecifier(bi), param));
            Dpi dpi = image.getResolution();
            if (dpi != null) {
                BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
                // The rationals keep two decimals: 300.5 dpi is written as 30050/100.
                dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION),
                        TIFFTag.TIFF_RATIONAL, 1, new long[][] { { Math.round(dpi.getX() * 100), 100 } }));
                dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION),
                        TIFFTag.TIFF_RATIONAL, 1, new long[][] { { Math.round(dpi.getY() * 100), 100 } }));
                // The unit is inch, which TiffDecoder also assumes for any unit other than
                // centimetre.
                dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
                        BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));
            }
            writer.setOutput(stream);
            // The stream metadata is null; the directory carries the image metadata.
            writer.write(null, new IIOImage(bi, null, dir.getAsMetadata()), param);
            stream.flush();
        } finally {
            writer.dispose();
        }
    }
}
