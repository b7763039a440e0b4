/*
 * Encodes a BufferedImage as a complete PNG in one pass over its pixels. write first scans every
 * pixel for translucency, grayness and the distinct colours, then picks colour type and depth,
 * packs each row, optionally filters it and deflates it into memory. Only when all rows are
 * compressed does it write the signature and the IHDR, PLTE, tRNS, IDAT and IEND chunks, each
 * framed by writeChunk. The compressed flag is the only state.
 */
package com.fenrevia.image.png;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * <b>PngEncoder</b> writes a {@link BufferedImage} as a PNG stream.
 * <p>
 * Uncompressed mode writes 8-bit RGB (or RGBA when the image has transparency) with no row
 * filtering and the default deflate level. Compressed mode picks the smallest colour type that
 * holds the image exactly (8-bit gray for more than 16 opaque grays, a palette of 1, 2, 4 or 8 bits
 * for up to 256 colours, else RGB or RGBA), picks the best filter for each row and deflates at the highest level.
 */
public class PngEncoder {

    private static final byte[] SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

    /**
     * false unless set, giving unfiltered RGB or RGBA at the default deflate level.
     */
    private boolean compressed;

    /**
     * Sets whether the encoder works for the smallest output
     *
     * @param compressed true to reduce the colour type, filter rows and deflate at the best level
     */
    public void setCompressed(final boolean compressed) {
        this.compressed = compressed;
    }

    /**
     * Writes an image as PNG data
     *
     * @param img the image to write
     * @param out the stream the PNG data goes to (left open)
     * @throws IOException if the stream cannot be written
     */
    public void write(final BufferedImage img, final OutputStream out) throws IOException {
        final int w = img.getWidth();
        final int h = img.getHeight();
        final int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
        boolean alpha = false;
        boolean gray = true;
        final Map<Integer, Integer> colors = new LinkedHashMap<Integer, Integer>();
        for (final int p : argb) {
            alpha |= (p >>> 24) != 0xFF;
            gray &= ((p >> 16) & 0xFF) == (p & 0xFF) && ((p >> 8) & 0xFF) == (p & 0xFF);
            // Stops at 257 entries, enough to rule out a palette; insertion order fixes each
            // colour's palette index.
            if (colors.size() <= 256 && !colors.containsKey(p)) {
                colors.put(p, colors.size());
            }
        }

        final int colorType;
        int depth = 8;
        // Gray with 16 levels or fewer goes to a palette of at most 4 bits instead.
        if (compressed && gray && !alpha && colors.size() > 16) {
            colorType = 0;
        } else if (compressed && colors.size() <= 256) {
            colorType = 3;
            // Example: 3 colours give depth 2, 17 colours give depth 8.
            depth = colors.size() <= 2 ? 1 : colors.size() <= 4 ? 2 : colors.size() <= 16 ? 4 : 8;
        } else {
            colorType = alpha ? 6 : 2;
        }
        final int channels = colorType == 2 ? 3 : colorType == 6 ? 4 : 1;
        // bpp is the filters' distance to the left neighbour, at least 1 for sub-byte depths;
        // rowBytes rounds packed bits up, so 10 pixels at depth 2 take 3 bytes.
        final int bpp = channels * depth / 8 < 1 ? 1 : channels * depth / 8;
        final int rowBytes = (w * channels * depth + 7) / 8;

        final Deflater deflater = new Deflater(compressed ? Deflater.BEST_COMPRESSION : Deflater.DEFAULT_COMPRESSION);
        final ByteArrayOutputStream idat = new ByteArrayOutputStream();
        final DeflaterOutputStream zip = new DeflaterOutputStream(idat, deflater);
        // All zeros for the first row, as PNG filtering expects; afterwards it holds the previous
        // unfiltered row.
        byte[] prev = new byte[rowBytes];
        final byte[] filtered = new byte[rowBytes];
        final byte[] best = new byte[rowBytes];
        for (int y = 0; y < h; y++) {
            // A fresh zeroed array for each row, since prev keeps the last one and palette packing
            // ORs bits in.
            final byte[] cur = new byte[rowBytes];
            for (int x = 0; x < w; x++) {
                final int p = argb[y * w + x];
                switch (colorType) {
                    case 3:
                        final int bit = x * depth;
                        // Packed from the high bit down: at depth 2, x = 1 starts at bit 2 and is
                        // shifted by 8 - 2 - 2 = 4.
                        cur[bit / 8] |= colors.get(p) << (8 - depth - bit % 8);
                        break;
                    case 0:
                        // Gray pixels have equal channels, so the low byte is the level.
                        cur[x] = (byte) p;
                        break;
                    default:
                        cur[x * channels] = (byte) (p >> 16);
                        cur[x * channels + 1] = (byte) (p >> 8);
                        cur[x * channels + 2] = (byte) p;
                        if (channels == 4) {
                            cur[x * channels + 3] = (byte) (p >>> 24);
                        }
                        break;
                }
            }
            // palette images compress best unfiltered
            int bestType = 0;
            System.arraycopy(cur, 0, best, 0, rowBytes);
            if (compressed && colorType != 3) {
                long bestSum = Long.MAX_VALUE;
                // Keeps the filter with the smallest signed-byte sum; ties go to the lower type.
                for (int type = 0; type < 5; type++) {
                    final long sum = filter(type, cur, prev, bpp, filtered);
                    if (sum < bestSum) {
                        bestSum = sum;
                        bestType = type;
                        System.arraycopy(filtered, 0, best, 0, rowBytes);
                    }
                }
            }
            // Each row is prefixed by its filter type inside the deflated data.
            zip.write(bestType);
            zip.write(best);
            // The next row filters against this row unfiltered.
            prev = cur;
        }
        // finish writes the remaining compressed data into idat; end then releases the deflater.
        zip.finish();
        deflater.end();

        final DataOutputStream data = new DataOutputStream(out);
        data.write(SIGNATURE);
        final ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        final DataOutputStream header = new DataOutputStream(ihdr);
        header.writeInt(w);
        header.writeInt(h);
        header.writeByte(depth);
        header.writeByte(colorType);
        // Compression, filter and interlace methods: deflate, adaptive filtering, none.
        header.writeByte(0);
        header.writeByte(0);
        header.writeByte(0);
        writeChunk(data, "IHDR", ihdr.toByteArray());
        if (colorType == 3) {
            final byte[] plte = new byte[colors.size() * 3];
            final byte[] trns = new byte[colors.size()];
            int trnsLength = 0;
            for (final Map.Entry<Integer, Integer> e : colors.entrySet()) {
                final int p = e.getKey();
                final int i = e.getValue();
                plte[i * 3] = (byte) (p >> 16);
                plte[i * 3 + 1] = (byte) (p >> 8);
                plte[i * 3 + 2] = (byte) p;
                trns[i] = (byte) (p >>> 24);
                // trnsLength ends one past the last translucent index, since missing tRNS entries
                // count as opaque. Example: alphas 255, 128, 255 give length 2.
                if ((p >>> 24) != 0xFF) {
                    trnsLength = i + 1;
                }
            }
            writeChunk(data, "PLTE", plte);
            if (trnsLength > 0) {
                final byte[] t = new byte[trnsLength];
                System.arraycopy(trns, 0, t, 0, trnsLength);
                writeChunk(data, "tRNS", t);
            }
        }
        // One IDAT chunk holds the whole compressed stream.
        writeChunk(data, "IDAT", idat.toByteArray());
        writeChunk(data, "IEND", new byte[0]);
        data.flush();
    }

    /**
     * Applies a PNG filter to a row
     *
     * @return the sum of the filtered bytes taken as signed values, the usual measure of how well a row will deflate
     */
    private static long filter(final int type, final byte[] cur, final byte[] prev, final int bpp, final byte[] dst) {
        long sum = 0;
        for (int i = 0; i < cur.length; i++) {
            final int x = cur[i] & 0xFF;
            // a is the byte bpp to the left, b the byte above, c the one above-left; each is 0
            // outside the row.
            final int a = i >= bpp ? cur[i - bpp] & 0xFF : 0;
            final int b = prev[i] & 0xFF;
            final int c = i >= bpp ? prev[i - bpp] & 0xFF : 0;
            final int predictor;
            switch (type) {
                case 1:
                    predictor = a;
                    break;
                case 2:
                    predictor = b;
                    break;
                case 3:
                    // Integer division floors, as the Average filter needs.
                    predictor = (a + b) / 2;
                    break;
                case 4:
                    // pa, pb, pc are the distances of a, b, c from a + b - c; ties prefer a, then
                    // b. Example: a = 10, b = 20, c = 12 give 8, 2, 6, so b is chosen.
                    final int pa = Math.abs(b - c);
                    final int pb = Math.abs(a - c);
                    final int pc = Math.abs(a + b - 2 * c);
                    predictor = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                    break;
                default:
                    predictor = 0;
                    break;
            }
            // Wraps modulo 256; scored as signed, so a filtered 255 counts 1.
            dst[i] = (byte) (x - predictor);
            sum += Math.abs(dst[i]);
        }
        return sum;
    }

    private static void writeChunk(final DataOutputStream out, final String type, final byte[] body) throws IOException {
        final byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        final CRC32 crc = new CRC32();
        crc.update(name);
        // The CRC covers the type and body, not the length; the int cast keeps its low 32 bits for
        // writeInt.
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
