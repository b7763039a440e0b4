/*
 * Turns packed bilevel rows into a bare CCITT Group 4 stream by a round trip through TIFF. encode
 * wraps the rows in a one-bit indexed image and has the TIFF writer compress it as a single strip.
 * stripOf then reads that file back and cuts out the strip's bytes. Width and height must be set
 * before encode, since BufferedImage rejects a size of zero or less.
 */
package com.ixleza.pdfdoc.midlevel;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Compresses rows of 1-bit pixels (packed from the most significant bit, each row to a whole
 * byte) with CCITT Group 4 (T.6), for /CCITTFaxDecode with K -1. A 0 bit is coded as black, a 1
 * bit as white, as the filter gives them back by default; the other way round where the rows hold
 * black as 1 ({@link #setBlackIs1}). The coding is done by the JDK's TIFF writer, as the single
 * strip of a TIFF image.
 */
public class MLPushWriteStreamCCITT extends EncodeAtEndStage
{
    private int width;
    private int height;
    private boolean blackIs1;

    public final void setWidth(int value)
    {
        width = value;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    /**
     * Whether a 1 bit is black (as /BlackIs1 true reads it back).
     */
    public final void setBlackIs1(boolean value)
    {
        blackIs1 = value;
    }

    @Override
    protected byte[] encode(byte[] rows) throws IOException
    {
        // Palette index 0 is gray 0 (black) and index 1 is gray 255 (white); blackIs1 swaps the
        // two levels, so the same bits stand for the opposite colours.
        byte[] levels = blackIs1 ? new byte[] { (byte)255, 0 } : new byte[] { 0, (byte)255 };
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
            new IndexColorModel(1, 2, levels, levels, levels));
        // The raster of a TYPE_BYTE_BINARY image holds one bit per pixel, most significant first,
        // with each row padded to a byte. That is the layout of the input rows, so a plain copy
        // fills it.
        byte[] target = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        // Input shorter than the image leaves the remaining pixels at index 0, and bytes past the
        // image's size are dropped.
        System.arraycopy(rows, 0, target, 0, Math.min(rows.length, target.length));

        // The first TIFF writer ImageIO offers is used; next() throws NoSuchElementException when
        // none is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(tiff);
        try
        {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType("CCITT T.6");
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param));
            // Setting rows per strip to the height makes the whole image one strip. stripOf relies
            // on this when it reads only the first strip's offset and byte count.
            dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), height));
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, dir.getAsMetadata()), param);
        }
        finally
        {
            writer.dispose();
            ios.close();
        }
        // Only the compressed strip is returned; the TIFF header and directory are cut away.
        return stripOf(tiff.toByteArray());
    }

    /**
     * The data of the one strip of a TIFF file.
     */
    private static byte[] stripOf(byte[] tiff) throws IOException
    {
        // Reads back with the first TIFF reader ImageIO offers, the counterpart of the writer used
        // in encode.
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try
        {
            reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(tiff)));
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
            // The first strip's offset and byte count, both narrowed to int, mark the compressed
            // data inside the TIFF bytes.
            int offset = (int)dir.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsLong(0);
            int count = (int)dir.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsLong(0);
            return Arrays.copyOfRange(tiff, offset, offset + count);
        }
        finally
        {
            reader.dispose();
        }
    }
}
