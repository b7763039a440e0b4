package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/**
 * This class contains some utility functions for determining if a
 * PixelFormat has various qualities, and other miscellaneous functions
 * relating to the size of pixel components and format.
 */
public final class PixelFormatUtilities {

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
    
    private static int colorFlag;
    private static int grayFlag;
    private static int multiByteFlag;
    private static int alphaFlag;
    private static int colorMappedFlag;

    private static HashMap<PixelFormat, PixelFormatInfo> formatInfoMap;

    // Decodes an obfuscated text string.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static PixelFormatInfo getFormatInfo(PixelFormat format) {
        PixelFormatInfo info = formatInfoMap.get(format);
        if (info == null) {
            throw new IllegalArgumentException();
        }
        return info;
    }

    static {
        colorFlag = 1;
        grayFlag = 2;
        multiByteFlag = 4;
        alphaFlag = 8;
        colorMappedFlag = 16;

        formatInfoMap = new HashMap<PixelFormat, PixelFormatInfo>();
        formatInfoMap.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, grayFlag|multiByteFlag));
        formatInfoMap.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8, alphaFlag|grayFlag));
        formatInfoMap.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1, 1, colorMappedFlag));        
        formatInfoMap.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, colorFlag));
        formatInfoMap.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, colorFlag));  // pad byte?
        formatInfoMap.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, colorFlag|alphaFlag));
        formatInfoMap.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, colorFlag));
        formatInfoMap.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, colorFlag|multiByteFlag));  // pad bytes?
        formatInfoMap.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, colorMappedFlag));
        formatInfoMap.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, colorFlag|alphaFlag|multiByteFlag));
        formatInfoMap.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, grayFlag));
        formatInfoMap.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, colorMappedFlag));
    }

    /**
     * Returns true if the pixel format represents color data.
     *
     * @param format The PixelFormat to query.
     * @return true If the pixel format represents color data.
     */
    public static boolean isColor(final PixelFormat format) {
        return (getFormatInfo(format).Flags & colorFlag) != 0;
    }

    /**
     * Returns true if the pixel format represents grayscale data.
     *
     * @param format The PixelFormat to query.
     * @return true If the pixel format represents grayscale data.
     */
    public static boolean isGray(final PixelFormat format) {
        return (getFormatInfo(format).Flags & grayFlag) != 0;
    }

    /**
     * Returns true if the pixel format represents color-mapped (indexed) data.
     *
     * @param format The PixelFormat to query.
     * @return true If the pixel format represents color-mapped data.
     */
    public static boolean isColorMapped(final PixelFormat format) {
        return (getFormatInfo(format).Flags & colorMappedFlag) != 0;
    }

    /**
     * Returns true if the pixel format represents multi-byte data (ie, more than 8bpp)
     *
     * @param format The PixelFormat to query.
     * @return true If the pixel format represents multi-byte formats.
     */
    public static boolean isMultiByte(final PixelFormat format) {
        return (getFormatInfo(format).Flags & multiByteFlag) != 0;
    }

    /**
     * Returns true if the pixel format has an alpha channel
     *
     * @param format The PixelFormat to query.
     * @return true If the pixel format has an alpha channel.
     */
    public static boolean hasAlpha(final PixelFormat format) {
        return (getFormatInfo(format).Flags & alphaFlag) != 0;
    }

    /**
     * Returns true if the pixel format is not color mapped (I.E. palettized)
     *
     * @param format The PixelFormat to query.
     * @return true If the pixel format is not color mapped.
     */
    public static boolean isContinuous(final PixelFormat format) {
        return !isColorMapped(format);
    }

    /**
     * Returns true if the pixel format is a continuous color pixel
     * format in the RGB color space (ie, not CMYK and not grayscale)
     *
     * @param format The PixelFormat to query.
     * @return true If the pixel format represents continuous RGB data.
     */
    public static boolean isRGBColor(final PixelFormat format) {
        return isColor(format) && isContinuous(format) && format != PixelFormat.PIXEL_32BPP_CMYK;
    }

    /**
     * Returns the number of bits per pixel for a particular
     * pixel format.
     *
     * @param format The PixelFormat to query.
     * @return The number of bits per pixel for the given format.
     */
    public static int bitsPerPixel(final PixelFormat format) {
        return getFormatInfo(format).BitsPerPixel;
    }

    /**
     * Returns the number of channels per pixel for the given pixel format.
     *
     * @param format The PixelFormat to query.
     * @return The number of channels per pixel for the given pixel format.
     */
    public static int channelsPerPixel(final PixelFormat format) {
        return getFormatInfo(format).ChannelsPerPixel;
    }

    /**
     * Returns the bits per channel data for the given pixel format.  Note
     * that 1 and 4 bit formats still return 1, 4.  But then again the
     * channel count will be \em also be 1 for those.
     *
     * @param format The PixelFormat to query.
     * @return The bits per channel size for the given pixel format.
     */
    public static int bitsPerChannel(final PixelFormat format) {
        return getFormatInfo(format).BitsPerChannel;
    }

    /**
     * Gets the storage size in bytes, of each row of pixel data, including
     * the padding for alignment.
     *
     * @param bitsPerPixel Bits per pixel of input data.
     * @param width Width of the row in pixels.
     * @param alignBytes Each row is aligned on this many bytes.
     * @return The byte size for a row of pixels, including padding.
     */
    @AtalaInternal
    public static int paddedRowWidth(final int bitsPerPixel, final int width, final int alignBytes) {
        if (alignBytes != 0) {
            int alignBits = alignBytes * 8;
            int rawRowSizeBits = bitsPerPixel * width;
            return ((rawRowSizeBits + (alignBits - 1)) / alignBits) * alignBytes;
        } else {
            throw new IllegalArgumentException(strings[13]);
        }
    }

    /**
     * Gets the stride needed to represent a given pixel width of the
     * given pixel format.  The result is aligned on a DWORD (32 bit)
     * boundary.
     *
     * @param format The PixelFormat to query.
     * @param width The width to query.
     * @return The minimum stride necessary to hold a DWORD-aligned row of pixels at the given width.
     */
    public static int rowStride(final PixelFormat format, final int width) {
        return paddedRowWidth(bitsPerPixel(format), width, 4);
    }

    /**
     * Gets the stride needed to represent a given pixel width of the
     * given pixel format.  The result is aligned on a DWORD (32 bit)
     * boundary.
     *
     * @param bitsPerPixel The bits per pixel to query.
     * @param width The width to query.
     * @return The minimum stride necessary to hold a DWORD-aligned row of pixels at the given width.
     */
    public static int rowStride(final int bitsPerPixel, final int width) {
        return paddedRowWidth(bitsPerPixel, width, 4);
    }

    /**
     * Gets the minimum array size necessary to hold a uncompressed
     * image of the \c imageWidth, \c imageHeight, and \c format parameters.
     *
     * @param format The PixelFormat to query.
     * @param imageWidth Width of image.
     * @param imageHeight Height of image.
     * @return The minimum byte array size to hold an image of width x height using the specified pixel format.
     */
    public static int imageSize(final PixelFormat format, final int imageWidth, final int imageHeight) {
        return rowStride(format, imageWidth) * imageHeight;
    }

    /**
     * Gets a pixel format based on the number of bits per pixel.
     *
     * @param bitsPerPixel The number of bits per pixel.
     * @return The PixelFormat that this function represents.
     */
    @AtalaInternal
    public static PixelFormat pixelFormatFromBitsPerPixel(final int bitsPerPixel) {
        PixelFormat result = PixelFormat.PIXEL_24BPP_BGR;

        switch (bitsPerPixel) {
          case 1:
            result = PixelFormat.PIXEL_1BPP_INDEXED;
            break;
          case 4:
            result = PixelFormat.PIXEL_4BPP_INDEXED;
            break;
          case 8:
            result = PixelFormat.PIXEL_8BPP_INDEXED;
            break;
          case 24:
            result = PixelFormat.PIXEL_24BPP_BGR;
            break;
          case 32:
            result = PixelFormat.PIXEL_32BPP_BGR;
            break;
          default:
            throw new IllegalArgumentException();
        }

        return result;
    }

    /**
     * Gets a display name for the given pixel format.
     *
     * @param format The PixelFormat to query.
     * @return The display name of the pixel format.
     */
    @AtalaInternal
    public static final String getFriendlyName(PixelFormat format) {

        switch (PixelFormatOrdinalMap.indexByOrdinal[format.ordinal()])
        {
            case 1:
                return strings[1];
            case 2:
                return strings[11];
            case 3:
                return strings[3];
            case 4:
                return strings[7];
            case 5:
                return strings[8];
            case 6:
                return strings[12];
            case 7:
                return strings[4];
            case 8:
                return strings[6];
            case 9:
                return strings[5];
            case 10:
                return strings[9];
            case 11:
                return strings[0];
            case 12:
                return strings[2];
            default:
                throw new IllegalArgumentException(strings[10]);
        }
    }
}
