package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.ImageXObject;
import com.ixleza.products.AtalaInternal;

/**
 * Describes the geometry and colour space information for an image resource object.  This is in addition to the image
 * data itself which is held and managed seperately.
 */
public class PdfImageInformation
{
    private int width;
    private int height;
    private int channels;
    private int bitsPerChannel;
    private PdfImageCompression compression;
    private PdfImageColorSpaceInfo colorSpace;
    private static int[] validBitDepths = new int[] { 1, 2, 4, 8, 16 };
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value mask
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static boolean isValidBitDepth(int value)
    {
        for(int i : validBitDepths)
        {
            if (i == value)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a new image information object
     * @param width the width in pixels for the image
     * @param height the height in pixels for the image
     * @param channels the number of colour channels used
     * @param bitsPerChannel the number of bits per colour channel
     * @param imageCompression information about image compression for the image data
     * @param colorSpace the colour space to use when interpreting the image data
     */
    public PdfImageInformation(int width, int height, int channels, int bitsPerChannel,
        PdfImageCompression imageCompression, PdfImageColorSpaceInfo colorSpace)
    {
        if (width <= 0)
        {
            throw new IllegalArgumentException(STRINGS[4]);
        }
        if (height <= 0)
        {
            throw new IllegalArgumentException(STRINGS[5]);
        }
        if (channels <= 0)
        {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        if (!isValidBitDepth(bitsPerChannel))
        {
            throw new IllegalArgumentException(STRINGS[3]);
        }
        if (colorSpace == null)
        {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        setWidth(width);
        setHeight(height);
        setChannels(channels);
        setBitsPerChannel(bitsPerChannel);
        setCompression(imageCompression);
        setColorSpace(colorSpace);
    }

    /**
     * Gets the image width in pixels
     * @return the image width in pixels
     */
    public final int getWidth()
    {
        return width;
    }

    private final void setWidth(int value)
    {
        width = value;
    }

    /**
     * Gets the image height in pixels
     * @return the image height in pixels
     */
    public final int getHeight()
    {
        return height;
    }

    private final void setHeight(int value)
    {
        height = value;
    }

    /**
     * Gets the number of colour channels used for the image data (this is therefore the number that is required to
     * describe pixels completely in the image data)
     * @return the number of channels used in the image data
     */
    public final int getChannels()
    {
        return channels;
    }

    private final void setChannels(int value)
    {
        channels = value;
    }

    /**
     * Gets the number of bits used per colour channel in the image data
     */
    public final int getBitsPerChannel()
    {
        return bitsPerChannel;
    }

    /**
     * Sets the number of bits used per colour channel
     * @param bitDepth the new bit depth
     */
    public final void setBitsPerChannel(int bitDepth)
    {
        bitsPerChannel = bitDepth;
    }

    /**
     * Gets the image compression details (type used, parameters, etc)
     * @return the image compression details
     */
    public final PdfImageCompression getCompression()
    {
        return compression;
    }

	@AtalaInternal
	public final void setCompression(PdfImageCompression value)
	{
		compression = value;
	}

    /**
     * Gets the colour space required to interpret the image data
     * @return the colour space for the image
     */
    public final PdfImageColorSpaceInfo getColorSpace()
    {
        return colorSpace;
    }

    private final void setColorSpace(PdfImageColorSpaceInfo value)
    {
        colorSpace = value;
    }

    @AtalaInternal
	static PdfImageInformation create(ImageXObject image, PdfImageColorSpaceInfo colorSpace)
    {
        final PdfImageCompression compression = PdfImageCompression.fromImage(image);
        final int bitsPerComponent = resolveBitsPerComponent(image);
        return new PdfImageInformation(
            image.getWidth(),
            image.getHeight(),
            colorSpace.getChannels(),
            bitsPerComponent,
            compression,
            colorSpace
        );
    }

    private static int resolveBitsPerComponent(final ImageXObject image)
    {
        int result;

        // if it's specified use that
        if (image.getBitsPerComponent() != 0)
        {
            result = image.getBitsPerComponent();
        }
        // if it's JPX then it's 8 bpc by default
        else if (PdfImageColorSpaceInfo.isJpxEncoded(image.getFilter()))
        {
            result = 8;
        }
        // if the colour space is specified then bits per component MUST be present
        else if (image.getColorSpaceArray() != null || image.getColorSpace() == ColorspaceType.NONE)
        {
            throw new PdfException(STRINGS[0]);
        }
        // it's a device colour space, so bits per component is implied
        else
        {
            result = bitsForColorSpace(image.getColorSpace());
            if (result <= 0)
            {
                // still not resolved, give up
                throw new PdfException(STRINGS[0]);
            }
        }

        return result;
    }

    private static int bitsForColorSpace(ColorspaceType colorSpace)
    {
        switch (colorSpace)
        {
            case DEVICE_RGB:
            case CAL_RGB:
            case DEVICE_GRAY:
            case CAL_GRAY:
            case DEVICE_CMYK:
            case INDEXED:
                return 8;
            case PATTERN:
            default:
                return -1;
        }
    }
}
