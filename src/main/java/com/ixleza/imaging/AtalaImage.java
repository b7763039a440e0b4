/*
 * Holds one raster image and moves pixels between it and other forms: blank allocation, decoding
 * through the registered decoders, channel splitting, and conversion to and from BufferedImage.
 * Pixels live in a PixelMemory, reached through a PixelAccessor that is acquired, used scanline by
 * scanline, and released in a finally block. Pixels that are neither gray nor indexed pass through
 * StandardPixelFormatChanger as longs of four 16-bit components: alpha in the top 16 bits, then
 * red, green and blue. Conversions therefore work at 16 bits per component whatever the source
 * depth.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.ArrayPixelMemory;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.shared.Disposable;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * A raster image: its size, pixel format, resolution, palette, colour
 * profile, and its pixels in a PixelMemory of DWORD-aligned scanlines.
 */
public class AtalaImage implements Disposable {

    private int width;
    private int height;
    private PixelFormat pixelFormat;
    /**
     * Stays at 96 by 96 dots per inch until a decoder or caller sets another value.
     */
    private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    private Palette palette;
    private ColorProfile colorProfile;
    private PixelMemory pixelMemory;

    /**
     * Creates a blank image (all bytes zero). Indexed formats get a gray
     * palette (black and white for 1 bit per pixel).
     */
    public AtalaImage(int width, int height, PixelFormat pixelFormat) {
        allocate(width, height, pixelFormat);
    }

    /**
     * Decodes a frame (page) of an image stream, from its position, with the registered decoder
     * for its format. The pixels are read at once, so the stream may be closed afterwards.
     */
    public AtalaImage(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException {
        ImageDecoder decoder = RegisteredDecoders.getDecoder(stream);
        AtalaImage image;
        // Only multi-frame decoders get the frame number. Any other decoder can supply frame 0
        // alone, and asking it for a higher frame is an IOException.
        if (decoder instanceof MultiFramedImageDecoder) {
            image = ((MultiFramedImageDecoder) decoder).read(stream, frame, progress);
        } else if (frame == 0) {
            image = decoder.read(stream, progress);
        } else {
            throw new IOException("No frame " + frame);
        }
        // The decoder reads into a separate image whose fields, pixel memory included, are then
        // taken over, since a constructor cannot return another object.
        this.width = image.width;
        this.height = image.height;
        this.pixelFormat = image.pixelFormat;
        this.resolution = image.resolution;
        this.palette = image.palette;
        this.colorProfile = image.colorProfile;
        this.pixelMemory = image.pixelMemory;
    }

    /** Decodes the first frame of an image stream (see the constructor with a frame). */
    public AtalaImage(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        this(stream, 0, progress);
    }

    /** Decodes the first frame of an image file (read whole, so no file stays open). */
    public AtalaImage(String path) throws IOException {
        this(new MemoryCacheImageInputStream(new ByteArrayInputStream(Files.readAllBytes(new File(path).toPath()))), 0, null);
    }

    private void allocate(int width, int height, PixelFormat pixelFormat) {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        // Row stride comes from PixelFormatUtilities, so each scanline may hold padding bytes
        // beyond width times pixel size.
        this.pixelMemory = new ArrayPixelMemory(height, PixelFormatUtilities.rowStride(pixelFormat, width));
        if (PixelFormatUtilities.isColorMapped(pixelFormat)) {
            // Indexed formats get 2^bits entries spread evenly from 0 to 255. One bit gives 0 and
            // 255; four bits give steps of 17 (i*255/15); eight bits give v = i.
            int count = 1 << PixelFormatUtilities.bitsPerPixel(pixelFormat);
            palette = new Palette(count);
            for (int i = 0; i < count; i++) {
                int v = i * 255 / (count - 1);
                palette.setEntry(i, new Color(v, v, v));
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public Dpi getResolution() {
        return resolution;
    }

    public void setResolution(Dpi resolution) {
        this.resolution = resolution;
    }

    public Palette getPalette() {
        return palette;
    }

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public ColorProfile getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(ColorProfile colorProfile) {
        this.colorProfile = colorProfile;
    }

    /** Bits per pixel. */
    public int getColorDepth() {
        return PixelFormatUtilities.bitsPerPixel(pixelFormat);
    }

    /** Bytes per scanline, padding included. */
    public int getRowStride() {
        return pixelMemory.getRowStride();
    }

    public PixelMemory getPixelMemory() {
        return pixelMemory;
    }

    /**
     * Creates a blank image of the given size with this image's pixel format,
     * palette, colour profile and resolution.
     */
    public AtalaImage getAllocatedCopy(Dimension size) {
        // The copy refers to the same Palette and ColorProfile objects, so editing palette entries
        // on one changes the other. Only its pixel memory is new.
        AtalaImage copy = new AtalaImage(size.width, size.height, pixelFormat);
        copy.palette = palette;
        copy.colorProfile = colorProfile;
        copy.resolution = resolution;
        return copy;
    }

    /** Creates a copy of this image in another pixel format. */
    public AtalaImage getChangedPixelFormat(PixelFormat newPixelFormat) {
        return new StandardPixelFormatChanger().changePixelFormat(this, newPixelFormat, colorProfile);
    }

    /**
     * Splits channels off into images of their own, each 8 or 16-bit
     * grayscale as the channel is. When channels remain, the first image
     * holds them (gray, gray with alpha, or BGR) and the split channels
     * follow in channel order; otherwise only the split channels are given.
     * So splitting CHANNEL_4 of PIXEL_32BPP_BGRA gives {BGR, alpha}.
     */
    public AtalaImage[] splitChannels(Set<Channels> channels) {
        // Indexed images are refused because their pixels hold palette indices, not channels.
        if (PixelFormatUtilities.isColorMapped(pixelFormat)) {
            throw new IncompatiblePixelFormatException(pixelFormat.toString());
        }
        int count = PixelFormatUtilities.channelsPerPixel(pixelFormat);
        int bytes = PixelFormatUtilities.bitsPerChannel(pixelFormat) / 8;
        ArrayList<Integer> split = new ArrayList<Integer>();
        ArrayList<Integer> rest = new ArrayList<Integer>();
        // Channel c of the pixel is matched against the c-th Channels constant, so the set's
        // members are positions within the pixel's stored order.
        for (int c = 0; c < count; c++) {
            (channels.contains(Channels.values()[c]) ? split : rest).add(c);
        }
        PixelFormat plane = bytes == 1 ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_16BPP_GRAYSCALE;
        ArrayList<AtalaImage> result = new ArrayList<AtalaImage>();
        // A leftover image is made only when some channels are split and some remain. An empty set
        // gives an empty array, and a set naming every channel gives only single-channel images.
        if (!split.isEmpty() && !rest.isEmpty()) {
            PixelFormat restFormat;
            // One remaining channel becomes a gray plane and three become BGR. Any other count
            // becomes gray with alpha when samples are 8-bit, and throws when they are 16-bit.
            if (rest.size() == 1) {
                restFormat = plane;
            } else if (rest.size() == 3) {
                restFormat = bytes == 1 ? PixelFormat.PIXEL_24BPP_BGR : PixelFormat.PIXEL_48BPP_BGR;
            } else if (bytes == 1) {
                restFormat = PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
            } else {
                throw new IncompatiblePixelFormatException(pixelFormat.toString());
            }
            result.add(copyChannels(rest, restFormat, bytes));
        }
        // Each split channel gets its own image, in ascending channel position.
        for (int c : split) {
            ArrayList<Integer> one = new ArrayList<Integer>();
            one.add(c);
            result.add(copyChannels(one, plane, bytes));
        }
        return result.toArray(new AtalaImage[0]);
    }

    /**
     * Copies the listed source channels, in list order, into consecutive channels of a new image
     * of the given format. Example: with 4 bytes per source pixel, 1 byte per sample and channels
     * [0,1,2] copied into a 3-byte format, pixel x's bytes 4x..4x+2 go to 3x..3x+2.
     */
    private AtalaImage copyChannels(ArrayList<Integer> channels, PixelFormat format, int bytes) {
        AtalaImage image = new AtalaImage(width, height, format);
        // Only resolution is carried over; the new image has no colour profile.
        image.resolution = resolution;
        int srcStep = PixelFormatUtilities.bitsPerPixel(pixelFormat) / 8;
        int dstStep = PixelFormatUtilities.bitsPerPixel(format) / 8;
        PixelAccessor src = pixelMemory.acquirePixelAccessor();
        PixelAccessor dst = image.pixelMemory.acquirePixelAccessor();
        // Copying works scanline by scanline, and both accessors are released in finally even when
        // a copy throws.
        try {
            for (int y = 0; y < height; y++) {
                byte[] in = src.acquireScanline(y);
                byte[] out = dst.acquireScanline(y);
                for (int x = 0; x < width; x++) {
                    for (int k = 0; k < channels.size(); k++) {
                        System.arraycopy(in, x * srcStep + channels.get(k) * bytes, out, x * dstStep + k * bytes, bytes);
                    }
                }
            }
        } finally {
            src.release();
            dst.release();
        }
        return image;
    }

    /**
     * Makes an image from a BufferedImage: indexed images keep their colour
     * map, 8 and 16-bit gray stay gray, gray with alpha becomes
     * PIXEL_16BPP_GRAYSCALE_ALPHA, 16-bit RGB PIXEL_48BPP_BGR (PIXEL_64BPP_BGRA
     * with alpha) with the samples as stored, others become PIXEL_24BPP_BGR, or
     * PIXEL_32BPP_BGRA when they have alpha.
     */
    public static AtalaImage fromBufferedImage(BufferedImage source) {
        int w = source.getWidth();
        int h = source.getHeight();
        WritableRaster raster = source.getRaster();
        // The bit size of the first band drives both the 16-bit RGB choice and the scaling of
        // gray-with-alpha samples below.
        int size = raster.getSampleModel().getSampleSize(0);
        int space = source.getColorModel().getColorSpace().getType();
        PixelFormat format;
        // Indexed models of at most 8 bits map to the smallest indexed format that holds them: 1
        // bit to 1bpp, 2 to 4 bits to 4bpp, and 5 to 8 bits to 8bpp.
        if (source.getColorModel() instanceof IndexColorModel && source.getColorModel().getPixelSize() <= 8) {
            int bits = source.getColorModel().getPixelSize();
            format = bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED : bits <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
        } else if (source.getType() == BufferedImage.TYPE_BYTE_GRAY) {
            format = PixelFormat.PIXEL_8BPP_GRAYSCALE;
        } else if (source.getType() == BufferedImage.TYPE_USHORT_GRAY) {
            format = PixelFormat.PIXEL_16BPP_GRAYSCALE;
        } else if (space == ColorSpace.TYPE_GRAY && raster.getNumBands() == 2) {
            format = PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
        } else if (space == ColorSpace.TYPE_RGB && size == 16) {
            format = source.getColorModel().hasAlpha() ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_48BPP_BGR;
        } else {
            format = source.getColorModel().hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
        }
        AtalaImage image = new AtalaImage(w, h, format);
        boolean indexed = PixelFormatUtilities.isColorMapped(format);
        // The palette is rebuilt from the colour model's own map, replacing the gray one the
        // constructor made, and is sized to the map rather than the format's full range.
        if (indexed) {
            IndexColorModel icm = (IndexColorModel) source.getColorModel();
            image.palette = new Palette(icm.getMapSize());
            for (int i = 0; i < icm.getMapSize(); i++) {
                image.palette.setEntry(i, Color.FromARGB(icm.getRGB(i)));
            }
        }
        int bits = PixelFormatUtilities.bitsPerPixel(format);
        // Holds one row of packed 16-bit-per-component pixels, reused for every scanline and
        // written out once per row.
        long[] pixels = new long[w];
        PixelAccessor dst = image.pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < h; y++) {
                byte[] row = dst.acquireScanline(y);
                for (int x = 0; x < w; x++) {
                    if (indexed) {
                        StandardPixelFormatChanger.setIndex(row, x, bits, raster.getSample(x, y, 0));
                    } else if (format == PixelFormat.PIXEL_8BPP_GRAYSCALE) {
                        row[x] = (byte) raster.getSample(x, y, 0);
                    } else if (format == PixelFormat.PIXEL_16BPP_GRAYSCALE) {
                        // 16-bit gray is stored low byte first, so 0x1234 becomes 0x34 then 0x12.
                        int v = raster.getSample(x, y, 0);
                        row[2 * x] = (byte) v;
                        row[2 * x + 1] = (byte) (v >> 8);
                    } else if (format == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA) {
                        // Gray and alpha are rescaled from the band's bit size to 8 bits. With
                        // 16-bit bands, 65535 gives 255 and 32768 gives 127.
                        row[2 * x] = (byte) (raster.getSample(x, y, 0) * 255 / ((1 << size) - 1));
                        row[2 * x + 1] = (byte) (raster.getSample(x, y, 1) * 255 / ((1 << size) - 1));
                    } else if (bits >= 48) {
                        // 16-bit RGB samples keep their stored values. Without an alpha band,
                        // alpha is 0xFFFF, fully opaque at 16 bits.
                        pixels[x] = StandardPixelFormatChanger.pack(bits == 64 ? raster.getSample(x, y, 3) : 0xFFFF,
                                raster.getSample(x, y, 0), raster.getSample(x, y, 1), raster.getSample(x, y, 2));
                    } else {
                        // Other images go through getRGB, and each 8-bit component times 257 fills
                        // 16 bits exactly: 0xFF gives 0xFFFF and 0x80 gives 0x8080.
                        int argb = source.getRGB(x, y);
                        pixels[x] = StandardPixelFormatChanger.pack(((argb >>> 24) & 0xFF) * 257, ((argb >> 16) & 0xFF) * 257,
                                ((argb >> 8) & 0xFF) * 257, (argb & 0xFF) * 257);
                    }
                }
                // Only formats that are neither indexed nor reported gray by PixelFormatUtilities
                // are converted here from the packed longs. The others were written sample by
                // sample above.
                if (!indexed && !PixelFormatUtilities.isGray(format)) {
                    StandardPixelFormatChanger.writeRow(format, null, pixels, w, row);
                }
            }
        } finally {
            dst.release();
        }
        return image;
    }

    /**
     * Makes a BufferedImage copy of this image: indexed images as
     * TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED with the palette, 8 and 16-bit
     * gray as TYPE_BYTE_GRAY and TYPE_USHORT_GRAY, other formats as
     * TYPE_INT_ARGB when they have alpha and TYPE_INT_RGB when not.
     */
    public BufferedImage toBufferedImage() {
        BufferedImage result;
        int bits = PixelFormatUtilities.bitsPerPixel(pixelFormat);
        boolean indexed = PixelFormatUtilities.isColorMapped(pixelFormat);
        boolean gray = pixelFormat == PixelFormat.PIXEL_8BPP_GRAYSCALE || pixelFormat == PixelFormat.PIXEL_16BPP_GRAYSCALE;
        if (indexed) {
            // The colour model always has 2^bits entries. Palette entries beyond that are ignored,
            // and missing ones stay 0, fully transparent black, since the model is built with
            // alpha.
            int count = 1 << bits;
            int[] map = new int[count];
            for (int i = 0; i < count && i < palette.getColors(); i++) {
                Color c = palette.getEntry(i);
                map[i] = (c.getA() << 24) | (c.getR() << 16) | (c.getG() << 8) | c.getB();
            }
            // No transparent index is set (-1), so transparency comes only from each entry's
            // alpha.
            IndexColorModel icm = new IndexColorModel(bits, count, map, 0, true, -1, java.awt.image.DataBuffer.TYPE_BYTE);
            result = new BufferedImage(width, height, bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, icm);
        } else if (gray) {
            result = new BufferedImage(width, height, bits == 8 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_USHORT_GRAY);
        } else {
            result = new BufferedImage(width, height, PixelFormatUtilities.hasAlpha(pixelFormat) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        }
        WritableRaster raster = result.getRaster();
        long[] pixels = new long[width];
        PixelAccessor src = pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] row = src.acquireScanline(y);
                if (!indexed && !gray) {
                    // Each row that is neither indexed nor gray is unpacked to 16-bit components
                    // once, before the per-pixel loop reads them.
                    StandardPixelFormatChanger.readRow(pixelFormat, palette, row, width, pixels);
                }
                for (int x = 0; x < width; x++) {
                    if (indexed) {
                        raster.setSample(x, y, 0, StandardPixelFormatChanger.getIndex(row, x, bits));
                    } else if (gray) {
                        // 16-bit gray is read back low byte first, matching how fromBufferedImage
                        // writes it.
                        raster.setSample(x, y, 0, bits == 8 ? row[x] & 0xFF : (row[2 * x] & 0xFF) | ((row[2 * x + 1] & 0xFF) << 8));
                    } else {
                        long p = pixels[x];
                        // Only the high byte of each 16-bit component is kept, so 0x8080 becomes
                        // 0x80. For TYPE_INT_RGB, setRGB drops the alpha byte.
                        result.setRGB(x, y, ((StandardPixelFormatChanger.component(p, 48) >> 8) << 24)
                                | ((StandardPixelFormatChanger.component(p, 32) >> 8) << 16)
                                | ((StandardPixelFormatChanger.component(p, 16) >> 8) << 8)
                                | (StandardPixelFormatChanger.component(p, 0) >> 8));
                    }
                }
            }
        } finally {
            src.release();
        }
        return result;
    }

    /** Frees the pixel memory. */
    @Override
    public void dispose() {
        pixelMemory.dispose();
    }
}
