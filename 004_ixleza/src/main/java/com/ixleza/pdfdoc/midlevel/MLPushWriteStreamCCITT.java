package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Push stage that collects the rows of a 1-bit image (most significant bit first, each row
 * starting on a byte, 0 = black) and hands on its CCITT Group 4 (T.6) encoding, the data of the
 * CCITTFaxDecode filter with K -1, when it ends. The encoding is done by the TIFF writer, as one
 * strip, whose data are taken out of the TIFF file.
 */
public class MLPushWriteStreamCCITT extends PushStage
{
    private final ByteArrayOutputStream rows = new ByteArrayOutputStream();
    private int width;
    private int height;

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException
    {
        rows.write(buffer, offset, length);
        return 0;
    }

    @Override
    protected void onBegin()
    {
        rows.reset();
    }

    @Override
    protected long onEnd()
    {
        // a 1-bit image's default colour model also has 0 = black
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        byte[] data = rows.toByteArray();
        System.arraycopy(data, 0, pixels, 0, Math.min(data.length, pixels.length));

        try
        {
            byte[] strip = stripOf(encodeTiff(image));
            getNext().push(strip);
            return strip.length;
        }
        catch (IOException e)
        {
            PdfErrors.exception(e);
            return 0;
        }
    }

    private byte[] encodeTiff(BufferedImage image) throws IOException
    {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try
        {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType("CCITT T.6");
            // all rows in one strip, so that the data are one T.6 stream
            TIFFDirectory directory = TIFFDirectory.createFromMetadata(
                writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param));
            directory.addTIFFField(new TIFFField(
                BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_ROWS_PER_STRIP), height));
            ByteArrayOutputStream tiff = new ByteArrayOutputStream();
            ImageOutputStream out = new MemoryCacheImageOutputStream(tiff);
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, directory.getAsMetadata()), param);
            out.close();
            return tiff.toByteArray();
        }
        finally
        {
            writer.dispose();
        }
    }

    private static byte[] stripOf(byte[] tiff) throws IOException
    {
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try
        {
            ImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(tiff));
            reader.setInput(in);
            TIFFDirectory directory = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
            int offset = directory.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_OFFSETS).getAsInt(0);
            int length = directory.getTIFFField(BaselineTIFFTagSet.TAG_STRIP_BYTE_COUNTS).getAsInt(0);
            byte[] strip = new byte[length];
            System.arraycopy(tiff, offset, strip, 0, length);
            return strip;
        }
        finally
        {
            reader.dispose();
        }
    }

    @Override
    protected boolean onReset()
    {
        rows.reset();
        return true;
    }
}
