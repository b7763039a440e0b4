/*
 * Records one format's bit and channel counts plus flag bits. The fields are public and final, so
 * the package-private constructor sets them once.
 */
package com.ixleza.imaging;

/**
 * The traits of one PixelFormat, as PixelFormatUtilities keeps them.
 */
final class PixelFormatInfo {
    public final int BitsPerPixel;
    public final int ChannelsPerPixel;
    public final int BitsPerChannel;
    public final int Flags;

    PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
        this.BitsPerPixel = bitsPerPixel;
        this.ChannelsPerPixel = channelsPerPixel;
        this.BitsPerChannel = bitsPerChannel;
        this.Flags = flags;
    }
}
