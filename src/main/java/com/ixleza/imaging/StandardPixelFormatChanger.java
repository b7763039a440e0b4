/*
 * Converts pixel data between formats by decoding each source scanline into one buffer of wide
 * ARGB values, then encoding that buffer into the matching row of a new image.
 * lowLevelChangePixelFormat owns the accessors and the row loop. readRow and writeRow hold all
 * per-format knowledge, using the bit helpers for packed indices and the sample helpers for 8- or
 * 16-bit channels.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.HashMap;

/**
 * Changes an image of any PixelFormat into any other, row by row, through
 * 16-bit ARGB pixels (packed in a long: alpha bits 63-48, red 47-32, green
 * 31-16, blue 15-0). Gray is taken as (306 R + 601 G + 117 B) / 1024;
 * indexed targets keep the source palette when it fits, and otherwise get
 * a gray palette, each pixel taking the closest entry.
 */
final class StandardPixelFormatChanger extends PixelFormatChanger {

    @Override
    protected AtalaImage lowLevelChangePixelFormat(AtalaImage image, PixelFormat newPixelFormat, ColorProfile profile) {
        int width = image.getWidth();
        AtalaImage result = new AtalaImage(width, image.getHeight(), newPixelFormat);
        if (PixelFormatUtilities.isColorMapped(newPixelFormat)) {
            Palette source = image.getPalette();
            // A source palette is reused only if every entry is addressable: a 256-entry palette
            // fits 8 bits but not 4, since 256 > 16.
            if (source != null && source.getColors() <= 1 << PixelFormatUtilities.bitsPerPixel(newPixelFormat)) {
                result.setPalette(source);
            }
        }
        result.setColorProfile(profile);

        // One buffer serves every row, because each row is fully read before it is written.
        long[] pixels = new long[width];
        PixelAccessor src = image.getPixelMemory().acquirePixelAccessor();
        try {
            // The destination accessor is taken inside the source's try, so the source is released
            // even if this acquisition fails.
            PixelAccessor dst = result.getPixelMemory().acquirePixelAccessor();
            try {
                for (int y = 0; y < image.getHeight(); y++) {
                    readRow(image.getPixelFormat(), image.getPalette(), src.acquireScanline(y), width, pixels);
                    writeRow(newPixelFormat, result.getPalette(), pixels, width, dst.acquireScanline(y));
                }
            } finally {
                dst.release();
            }
        } finally {
            src.release();
        }
        return result;
    }

    static long pack(int a, int r, int g, int b) {
        // Each argument is expected in 0-65535; values outside it overlap the neighbouring fields.
        return ((long) a << 48) | ((long) r << 32) | ((long) g << 16) | b;
    }

    /** One 16-bit component of a packed pixel: shift 48 alpha, 32 red, 16 green, 0 blue. */
    static int component(long pixel, int shift) {
        return (int) (pixel >>> shift) & 0xFFFF;
    }

    static int getIndex(byte[] row, int x, int bits) {
        int pos = x * bits;
        // Pixels are packed from the high bit. With 4 bits, x = 3 is bit offset 12, so byte 1 with
        // shift 0, the low nibble; with 1 bit, x = 10 is byte 1 with shift 5.
        return ((row[pos >> 3] & 0xFF) >> (8 - bits - (pos & 7))) & ((1 << bits) - 1);
    }

    static void setIndex(byte[] row, int x, int bits, int index) {
        int pos = x * bits;
        int shift = 8 - bits - (pos & 7);
        int mask = ((1 << bits) - 1) << shift;
        // Clears the pixel's bits before OR-ing, so neighbouring pixels are kept. The index is
        // masked, so extra high bits are dropped.
        row[pos >> 3] = (byte) ((row[pos >> 3] & ~mask) | ((index << shift) & mask));
    }

    private static int sample(byte[] row, int i, int bytes) {
        // Multiplying by 257 stretches 8-bit 0-255 onto 0-65535 exactly, with 255 giving 65535.
        // 16-bit samples are stored low byte first.
        return bytes == 1 ? (row[i] & 0xFF) * 257 : (row[i] & 0xFF) | ((row[i + 1] & 0xFF) << 8);
    }

    private static void putSample(byte[] row, int i, int bytes, int value) {
        if (bytes == 1) {
            // Keeps the high byte, which undoes the 257 stretch: 200 becomes 51400 and returns to
            // 200.
            row[i] = (byte) (value >> 8);
        } else {
            row[i] = (byte) value;
            row[i + 1] = (byte) (value >> 8);
        }
    }

    /** Reads the first width pixels of a scanline as packed 16-bit ARGB. */
    static void readRow(PixelFormat format, Palette palette, byte[] row, int width, long[] out) {
        int bits = PixelFormatUtilities.bitsPerPixel(format);
        int bytes = PixelFormatUtilities.bitsPerChannel(format) / 8;
        for (int x = 0; x < width; x++) {
            switch (format) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED: {
                // Indexed sources need a palette; its 8-bit colours are stretched by 257.
                Color c = palette.getEntry(getIndex(row, x, bits));
                out[x] = pack(c.getA() * 257, c.getR() * 257, c.getG() * 257, c.getB() * 257);
                break;
            }
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE: {
                int v = sample(row, x * bytes, bytes);
                out[x] = pack(0xFFFF, v, v, v);
                break;
            }
            case PIXEL_16BPP_GRAYSCALE_ALPHA: {
                int v = sample(row, 2 * x, 1);
                out[x] = pack(sample(row, 2 * x + 1, 1), v, v, v);
                break;
            }
            case PIXEL_32BPP_CMYK: {
                int i = 4 * x;
                // Joins the four bytes C, M, Y, K from high to low into the int CmykColor takes.
                // Only the RGB result is kept, and alpha is set full.
                Color c = new CmykColor(((row[i] & 0xFF) << 24) | ((row[i + 1] & 0xFF) << 16)
                        | ((row[i + 2] & 0xFF) << 8) | (row[i + 3] & 0xFF)).getRgb();
                out[x] = pack(0xFFFF, c.getR() * 257, c.getG() * 257, c.getB() * 257);
                break;
            }
            default: {
                // Byte offset of the pixel. Channels lie one sample size apart in B, G, R, A
                // order, and formats without alpha read as fully opaque.
                int i = x * bits / 8;
                int a = PixelFormatUtilities.hasAlpha(format) ? sample(row, i + 3 * bytes, bytes) : 0xFFFF;
                out[x] = pack(a, sample(row, i + 2 * bytes, bytes), sample(row, i + bytes, bytes), sample(row, i, bytes));
                break;
            }
            }
        }
    }

    /** Writes packed 16-bit ARGB pixels into the first width pixels of a scanline. */
    static void writeRow(PixelFormat format, Palette palette, long[] in, int width, byte[] row) {
        int bits = PixelFormatUtilities.bitsPerPixel(format);
        int bytes = PixelFormatUtilities.bitsPerChannel(format) / 8;
        // Caches the chosen index per packed pixel for this row only, so repeated colours skip the
        // palette search.
        HashMap<Long, Integer> indices = new HashMap<Long, Integer>();
        for (int x = 0; x < width; x++) {
            long p = in[x];
            int a = component(p, 48);
            int r = component(p, 32);
            int g = component(p, 16);
            int b = component(p, 0);
            // The weights sum to 1024, so the shift divides exactly for gray inputs: white 65535
            // stays 65535.
            int gray = (int) ((306L * r + 601L * g + 117L * b) >> 10);
            switch (format) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED: {
                Integer index = indices.get(p);
                if (index == null) {
                    // Narrowed to 8 bits for the palette search, which ignores alpha even though
                    // alpha is part of the cache key.
                    index = palette.getClosestPaletteIndex(new Color(a >> 8, r >> 8, g >> 8, b >> 8));
                    indices.put(p, index);
                }
                setIndex(row, x, bits, index);
                break;
            }
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE:
                putSample(row, x * bytes, bytes, gray);
                break;
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                putSample(row, 2 * x, 1, gray);
                putSample(row, 2 * x + 1, 1, a);
                break;
            case PIXEL_32BPP_CMYK: {
                CmykColor c = new CmykColor(new Color(r >> 8, g >> 8, b >> 8));
                int i = 4 * x;
                row[i] = (byte) c.getC();
                row[i + 1] = (byte) c.getM();
                row[i + 2] = (byte) c.getY();
                row[i + 3] = (byte) c.getK();
                break;
            }
            default: {
                int i = x * bits / 8;
                putSample(row, i, bytes, b);
                putSample(row, i + bytes, bytes, g);
                putSample(row, i + 2 * bytes, bytes, r);
                // Only 32- and 64-bit layouts have a fourth channel. BGR layouts without alpha
                // still fill it with 65535, which is 255 at 8 bits.
                if (bits == 32 || bits == 64) {
                    putSample(row, i + 3 * bytes, bytes, PixelFormatUtilities.hasAlpha(format) ? a : 0xFFFF);
                }
                break;
            }
            }
        }
    }
}
