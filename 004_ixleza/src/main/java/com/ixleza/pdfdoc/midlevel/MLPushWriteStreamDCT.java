package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Push stage that collects the samples of an image (gray, or RGB in that order, 8 bits each,
 * rows without padding) and hands on its JPEG encoding (the DCTDecode filter) when it ends.
 */
public class MLPushWriteStreamDCT extends PushStage
{
    private final ByteArrayOutputStream samples = new ByteArrayOutputStream();
    private int channelsPerPixel = 3;
    private int width;
    private int height;
    private int quality = 80;

    /**
     * @param channels 1 (gray) or 3 (RGB)
     */
    public void setChannelsPerPixel(int channels)
    {
        if (channels != 1 && channels != 3)
        {
            throw new IllegalArgumentException("JPEG data are written with 1 or 3 channels, not " + channels);
        }
        channelsPerPixel = channels;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    /**
     * @param quality the JPEG quality, 1 to 100
     */
    public void setQuality(int quality)
    {
        this.quality = quality;
    }

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException
    {
        samples.write(buffer, offset, length);
        return 0;
    }

    @Override
    protected void onBegin()
    {
        samples.reset();
    }

    @Override
    protected long onEnd()
    {
        BufferedImage image = new BufferedImage(width, height,
            channelsPerPixel == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
        // the raster takes the samples in band order, red first
        image.getRaster().setDataElements(0, 0, width, height,
            Arrays.copyOf(samples.toByteArray(), width * height * channelsPerPixel));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try
        {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            ImageOutputStream out = new MemoryCacheImageOutputStream(jpeg);
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            out.close();
            getNext().push(jpeg.toByteArray());
        }
        catch (IOException e)
        {
            PdfErrors.exception(e);
        }
        finally
        {
            writer.dispose();
        }
        return jpeg.size();
    }

    @Override
    protected boolean onReset()
    {
        samples.reset();
        return true;
    }
}
