/*
 * Compresses interleaved 8-bit samples into a whole JPEG stream. encode copies the samples into a
 * raster of the set size and channel count. It then hands gray and RGB data to the writer as a
 * BufferedImage, and any other channel count as the bare raster. Width and height start at zero
 * and must be set before encode; the channel count defaults to 3.
 */
package com.ixleza.pdfdoc.midlevel;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Compresses rows of 8-bit samples (gray, RGB, or CMYK, interleaved) as a JPEG stream, for
 * /DCTDecode, through the JDK's JPEG writer.
 */
public class MLPushWriteStreamDCT extends EncodeAtEndStage
{
    private int width;
    private int height;
    private int channelsPerPixel = 3;
    private int quality = 80;

    public final void setWidth(int value)
    {
        width = value;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    public final void setChannelsPerPixel(int value)
    {
        channelsPerPixel = value;
    }

    /**
     * The JPEG quality, 1 to 100.
     */
    public final void setQuality(int value)
    {
        quality = value;
    }

    @Override
    protected byte[] encode(byte[] samples) throws IOException
    {
        // A null band-offset array gives offsets 0 to n-1, so the channel order within each pixel
        // follows the input.
        WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height,
            channelsPerPixel, null);
        byte[] target = ((DataBufferByte)raster.getDataBuffer()).getData();
        // Short input leaves the remaining samples at zero, and extra bytes are dropped.
        System.arraycopy(samples, 0, target, 0, Math.min(samples.length, target.length));
        IIOImage image;
        // Any other count, such as 4, goes to the writer as the raster itself, so its samples are
        // coded without the conversion an image would get.
        if (channelsPerPixel == 1 || channelsPerPixel == 3)
        {
            // gray and RGB go through an image, so the writer converts RGB to YCbCr as JPEG readers expect
            BufferedImage bi = new BufferedImage(width, height, channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
            // setPixel packs the three samples into the single int of a TYPE_INT_RGB pixel, or
            // stores the one gray sample. Copying a pixel at a time carries each channel value
            // across.
            int[] pixel = new int[channelsPerPixel];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    bi.getRaster().setPixel(x, y, raster.getPixel(x, y, pixel));
            image = new IIOImage(bi, null, null);
        }
        else
            image = new IIOImage(raster, null, null);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
        try
        {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Maps the 1 to 100 quality onto the writer's 0 to 1 scale; the default 80 gives 0.8.
            param.setCompressionQuality(quality / 100f);
            writer.setOutput(ios);
            writer.write(null, image, param);
        }
        finally
        {
            writer.dispose();
            ios.close();
        }
        return out.toByteArray();
    }
}
