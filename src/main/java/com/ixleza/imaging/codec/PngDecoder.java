/*
 * Parses PNG chunks into a Png record. From there it either reports size, format and density from
 * the header chunks alone, or gathers all IDAT data, inflates it, reverses each row's filter and
 * hands whole rows to a writer that stores them in the image. Interlaced images are rebuilt in
 * memory from the seven Adam7 passes before any row is handed on, while plain images stream row by
 * row. Palette and transparency chunks become the image palette for indexed data.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.png.PngColorType;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.zip.InflaterInputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Decodes PNG images. Rows are inflated and unfiltered here (Adam7 passes are merged into
 * whole rows) and stored by a {@link ScanlineRowWriter}, which converts each row with the
 * static converters of this class.
 */
public class PngDecoder implements ImageDecoder {
    /**
     * The fixed eight bytes every PNG stream opens with.
     */
    private static final int[] SIGNATURE = { 137, 80, 78, 71, 13, 10, 26, 10 };
    /** x start, y start, x step, y step of the seven Adam7 passes. */
    private static final int[][] ADAM7 = { { 0, 0, 8, 8 }, { 4, 0, 8, 8 }, { 0, 4, 4, 8 }, { 2, 0, 4, 4 },
            { 0, 2, 2, 4 }, { 1, 0, 2, 2 }, { 0, 1, 1, 2 } };
    /**
     * A single pass over every pixel, letting non-interlaced images share the pass loop.
     */
    private static final int[][] PLAIN = { { 0, 0, 1, 1 } };

    /** The chunks of a PNG stream that decoding needs. */
    private static final class Png {
        int width;
        int height;
        int bitDepth;
        PngColorType colorType;
        boolean interlaced;
        /**
         * Empty by default, so a stream without PLTE gives an empty palette and one without tRNS
         * leaves every entry opaque.
         */
        byte[] plte = new byte[0];
        byte[] trns = new byte[0];
        Dpi dpi = DecoderSupport.dpi(0, 0);
        /**
         * IDAT data from all chunks joined together, since one zlib stream may span several
         * chunks.
         */
        ByteArrayOutputStream idat = new ByteArrayOutputStream();

        int bitsPerPixel() {
            // Channels times bit depth: 8-bit RGBA gives 32, and 2-bit gray gives 2.
            return bitDepth * colorType.getChannels();
        }

        PixelFormat pixelFormat() {
            switch (colorType) {
            case GRAY:
                // 1-bit gray reports indexed, and read gives it a black-and-white palette. 2- and
                // 4-bit gray report 8-bit gray.
                return bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                        : bitDepth == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case INDEXED_COLOR:
                // 2- and 4-bit indices both report the 4-bit indexed format.
                return bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                        : bitDepth == 8 ? PixelFormat.PIXEL_8BPP_INDEXED : PixelFormat.PIXEL_4BPP_INDEXED;
            case TRUE_COLOR:
                return bitDepth == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
            default:
                // Any other colour type reports BGRA: 64-bit at depth 16, 32-bit otherwise.
                return bitDepth == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
            }
        }
    }

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        return DecoderSupport.startsWith(stream, SIGNATURE);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        Png png = readChunks(stream, false);
        return new ImageInfo(new Dimension(png.width, png.height), png.pixelFormat(), png.dpi);
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        Png png = readChunks(stream, true);
        AtalaImage image = new AtalaImage(png.width, png.height, png.pixelFormat());
        image.setResolution(png.dpi);
        if (png.colorType == PngColorType.INDEXED_COLOR) {
            Palette palette = new Palette(png.plte.length / 3);
            for (int i = 0; i < palette.getColors(); i++) {
                // tRNS gives one alpha per palette entry, in order; entries past its end stay
                // fully opaque at 255.
                int alpha = i < png.trns.length ? png.trns[i] & 0xFF : 255;
                palette.setEntry(i, new Color(alpha, png.plte[3 * i] & 0xFF, png.plte[3 * i + 1] & 0xFF,
                        png.plte[3 * i + 2] & 0xFF));
            }
            image.setPalette(palette);
        } else if (png.bitDepth == 1) {
            image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
        }
        PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            // Bytes per pixel is at least 1, so sub-byte depths count as one byte.
            decodeRows(png, new ScanlineRowWriter(this, accessor, png.bitDepth,
                    Math.max(1, png.bitsPerPixel() / 8), png.colorType));
        } finally {
            accessor.release();
        }
        return image;
    }

    /** Reads the chunks up to the first IDAT, or all of them (collecting IDAT) if withData. */
    private static Png readChunks(ImageInputStream stream, boolean withData) throws IOException {
        if (!DecoderSupport.startsWith(stream, SIGNATURE))
            throw new CodecException("Not a PNG stream");
        ByteOrder saved = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.BIG_ENDIAN);
        try {
            Png png = new Png();
            while (true) {
                // Each chunk is length, type, data and a CRC; the CRC is read only to move past
                // it.
                int length = stream.readInt();
                int type = stream.readInt();
                // The length is read as signed, so values of 2^31 or more show up negative and are
                // refused before allocation.
                if (length < 0)
                    throw new CodecException("Bad PNG chunk length");
                byte[] data = new byte[length];
                stream.readFully(data);
                stream.readInt();
                switch (type) {
                case 0x49484452: // IHDR
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    png.width = in.readInt();
                    png.height = in.readInt();
                    png.bitDepth = in.readUnsignedByte();
                    png.colorType = PngColorType.fromCode(in.readUnsignedByte());
                    // Skips the compression and filter method bytes to reach the interlace flag.
                    in.skipBytes(2);
                    png.interlaced = in.readUnsignedByte() == 1;
                    // fromCode gives null for an unknown colour type code, which is refused here
                    // along with empty sizes.
                    if (png.colorType == null || png.width <= 0 || png.height <= 0)
                        throw new CodecException("Bad PNG header");
                    break;
                case 0x504C5445: // PLTE
                    png.plte = data;
                    break;
                case 0x74524E53: // tRNS
                    png.trns = data;
                    break;
                case 0x70485973: // pHYs
                    // Only the nine-byte form with unit byte 1, meaning per meter, is used. The
                    // densities are unsigned, hence the long masks: 2835 per meter gives 72.01
                    // dpi.
                    if (length == 9 && data[8] == 1) {
                        DataInputStream p = new DataInputStream(new ByteArrayInputStream(data));
                        png.dpi = DecoderSupport.dpiFromMeters(p.readInt() & 0xFFFFFFFFL, p.readInt() & 0xFFFFFFFFL);
                    }
                    break;
                case 0x49444154: // IDAT
                    // IHDR and pHYs come before IDAT in a PNG stream, so header-only callers have
                    // all they need at this point.
                    if (!withData)
                        return png;
                    png.idat.write(data);
                    break;
                case 0x49454E44: // IEND
                    // IEND ends the scan. A stream cut short before it fails in readInt with an
                    // EOFException instead.
                    if (png.colorType == null)
                        throw new CodecException("PNG header missing");
                    return png;
                default:
                    break;
                }
            }
        } finally {
            stream.setByteOrder(saved);
        }
    }

    /** Inflates and unfilters the rows (merging Adam7 passes) and hands each whole row to the writer. */
    private void decodeRows(Png png, ScanlineListener writer) throws IOException {
        int bits = png.bitsPerPixel();
        int bpp = Math.max(1, bits / 8);
        int rowBytes = (png.width * bits + 7) / 8;
        // Interlaced rows are gathered whole before output. The arrays start zeroed, which
        // copyPixel's OR relies on.
        byte[][] rows = png.interlaced ? new byte[png.height][rowBytes] : null;
        DataInputStream in = new DataInputStream(
                new InflaterInputStream(new ByteArrayInputStream(png.idat.toByteArray())));
        for (int[] pass : png.interlaced ? ADAM7 : PLAIN) {
            // Ceiling of the remaining span over the step: width 5 on pass 2 (start 4, step 8)
            // gives (5 - 4 + 7) / 8 = 1, while width 1 gives 4 / 8 = 0.
            int passWidth = (png.width - pass[0] + pass[2] - 1) / pass[2];
            int passHeight = (png.height - pass[1] + pass[3] - 1) / pass[3];
            // Empty passes carry no bytes in the stream, not even filter bytes, so they must be
            // skipped.
            if (passWidth <= 0 || passHeight <= 0)
                continue;
            // A fresh zeroed row per pass, because each pass filters against its own previous row
            // and its first row against zeros.
            byte[] prev = new byte[(passWidth * bits + 7) / 8];
            for (int r = 0; r < passHeight; r++) {
                // A new array per row, so a row handed to the writer is never overwritten by the
                // next one.
                byte[] cur = new byte[prev.length];
                int filter = in.readUnsignedByte();
                in.readFully(cur);
                unfilter(filter, cur, prev, bpp);
                // The full-image row this pass row belongs to; its pixel i goes to column pass[0]
                // + i * pass[2].
                int y = pass[1] + r * pass[3];
                if (rows == null) {
                    writer.scanlineEventOccurred(new ScanlineEvent(this, y, cur));
                } else {
                    for (int i = 0; i < passWidth; i++)
                        copyPixel(cur, i, rows[y], pass[0] + i * pass[2], bits);
                }
                prev = cur;
            }
        }
        if (rows != null) {
            for (int y = 0; y < rows.length; y++)
                writer.scanlineEventOccurred(new ScanlineEvent(this, y, rows[y]));
        }
    }

    /**
     * Reverses one filter in place. a is the byte bpp positions to the left, already restored; b
     * is the byte above; c is above-left; missing neighbours are zero. Sums wrap modulo 256
     * through the byte cast, and type 0 returns with the row untouched.
     */
    public static void unfilter(int filter, byte[] cur, byte[] prev, int bpp) throws CodecException {
        for (int i = 0; i < cur.length; i++) {
            int a = i >= bpp ? cur[i - bpp] & 0xFF : 0;
            int b = prev[i] & 0xFF;
            int c = i >= bpp ? prev[i - bpp] & 0xFF : 0;
            int predictor;
            switch (filter) {
            case 0:
                return;
            case 1:
                predictor = a;
                break;
            case 2:
                predictor = b;
                break;
            case 3:
                // The average rounds down.
                predictor = (a + b) / 2;
                break;
            case 4:
                int pa = Math.abs(b - c);
                int pb = Math.abs(a - c);
                int pc = Math.abs(a + b - 2 * c);
                // Paeth picks the neighbour nearest a + b - c, preferring a, then b. Example: a =
                // 10, b = 20, c = 15 gives pa 5, pb 5, pc 0, so c.
                predictor = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                break;
            default:
                throw new CodecException("Bad PNG filter " + filter);
            }
            cur[i] = (byte) (cur[i] + predictor);
        }
    }

    /** Copies pixel si of src to pixel di of dst, pixels being bits wide. */
    private static void copyPixel(byte[] src, int si, byte[] dst, int di, int bits) {
        if (bits >= 8) {
            System.arraycopy(src, si * bits / 8, dst, di * bits / 8, bits / 8);
            return;
        }
        // Sub-byte pixels are read from the high bit down: 2-bit pixel 5 sits at bit offset 10, so
        // byte 1 with shift 4. The value is OR-ed in, so the target must start zeroed.
        int v = (src[si * bits / 8] >> (8 - bits - si * bits % 8)) & ((1 << bits) - 1);
        dst[di * bits / 8] |= v << (8 - bits - di * bits % 8);
    }

    /** Stores a 16-bit PNG sample (big-endian at src[si]) in the image's byte order (low byte first). */
    private static void put16(byte[] src, int si, byte[] dst, int di) {
        dst[di] = src[si + 1];
        dst[di + 1] = src[si];
    }

    /** Copies a row; 3- and 4-byte RGB(A) pixels become BGR(A). */
    static void copyScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        int n = Math.min(src.length, dst.length);
        if (bytesPerPixel != 3 && bytesPerPixel != 4) {
            System.arraycopy(src, 0, dst, 0, n);
            return;
        }
        // Only whole pixels within the shorter row are converted. R and B swap places, and alpha
        // stays fourth.
        for (int i = 0; i + bytesPerPixel <= n; i += bytesPerPixel) {
            dst[i] = src[i + 2];
            dst[i + 1] = src[i + 1];
            dst[i + 2] = src[i];
            if (bytesPerPixel == 4)
                dst[i + 3] = src[i + 3];
        }
    }

    /** 2-bit gray to 8-bit gray. */
    static void convert2BitGray(byte[] src, byte[] dst, int bytesPerPixel) {
        // 2-bit values times 0x55 spread to 0, 85, 170 and 255, four pixels per source byte.
        for (int x = 0; x < dst.length && x / 4 < src.length; x++)
            dst[x] = (byte) (((src[x / 4] >> (6 - 2 * (x % 4))) & 3) * 0x55);
    }

    /** 2-bit palette indices to 4-bit palette indices. */
    static void convert2Bit(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int x = 0; x / 2 < dst.length && x / 4 < src.length; x++) {
            int v = (src[x / 4] >> (6 - 2 * (x % 4))) & 3;
            // Even pixels overwrite the byte with a high nibble, and odd ones add the low nibble:
            // a source byte holding 1, 2, 3, 0 gives 0x12 then 0x30.
            dst[x / 2] = (byte) ((x & 1) == 0 ? v << 4 : (dst[x / 2] & 0xF0) | v);
        }
    }

    /** 4-bit gray to 8-bit gray. */
    static void convert4BitGray(byte[] src, byte[] dst, int bytesPerPixel) {
        // Each nibble times 0x11 spreads 0-15 over 0-255 (15 gives 255), high nibble first.
        for (int x = 0; x < dst.length && x / 2 < src.length; x++)
            dst[x] = (byte) (((src[x / 2] >> ((x & 1) == 0 ? 4 : 0)) & 0xF) * 0x11);
    }

    /** 8-bit gray as it is. */
    static void convert8BitGray(byte[] src, byte[] dst, int bytesPerPixel) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    /** 8-bit gray and alpha to 32-bit BGRA. */
    static void convert8BitGrayAlpha(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int s = 0, d = 0; s + 1 < src.length && d + 3 < dst.length; s += 2, d += 4) {
            // Gray fills B, G and R; alpha goes to the fourth byte.
            dst[d] = dst[d + 1] = dst[d + 2] = src[s];
            dst[d + 3] = src[s + 1];
        }
    }

    /** 16-bit RGB to 48-bit BGR. */
    static void convert16BitTrueColor(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i + 5 < src.length && i + 5 < dst.length; i += 6) {
            // Six bytes per pixel: PNG's R, G and B at offsets 0, 2 and 4 move to offsets 4, 2 and
            // 0, each byte-swapped.
            put16(src, i + 4, dst, i);
            put16(src, i + 2, dst, i + 2);
            put16(src, i, dst, i + 4);
        }
    }

    /** 16-bit gray to the image's 16-bit gray. */
    static void convert16BitGray(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i + 1 < src.length && i + 1 < dst.length; i += 2)
            put16(src, i, dst, i);
    }

    /** 16-bit gray and alpha to 64-bit BGRA. */
    static void convert16BitGrayAlpha(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int s = 0, d = 0; s + 3 < src.length && d + 7 < dst.length; s += 4, d += 8) {
            // Four source bytes become eight: gray, byte-swapped, goes into B, G and R, then alpha
            // follows.
            put16(src, s, dst, d);
            put16(src, s, dst, d + 2);
            put16(src, s, dst, d + 4);
            put16(src, s + 2, dst, d + 6);
        }
    }

    /** 16-bit RGBA to 64-bit BGRA. */
    static void convert16BitTrueColorAlpha(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i + 7 < src.length && i + 7 < dst.length; i += 8) {
            // As in the 48-bit case, with alpha kept last at offset 6.
            put16(src, i + 4, dst, i);
            put16(src, i + 2, dst, i + 2);
            put16(src, i, dst, i + 4);
            put16(src, i + 6, dst, i + 6);
        }
    }
}
