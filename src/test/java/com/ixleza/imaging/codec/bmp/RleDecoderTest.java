/*
 * Feeds Rle8Decoder and Rle4Decoder hand-built byte streams and decodes one scanline per
 * decodeNextScanline call. The streams cover encoded runs, absolute runs with padding, end of line
 * (0, 0), delta moves (0, 2, dx, dy) and end of bitmap (0, 1). Each decoder takes the stream, a
 * width and a height, and runs that do not fit the row must throw CodecException.
 */
package com.ixleza.imaging.codec.bmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.codec.CodecException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class RleDecoderTest {
    /**
     * Takes ints so that values above 127 need no casts; each is cut to its low 8 bits.
     */
    private static ImageInputStream stream(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) bytes[i];
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(b));
    }

    private static byte[] row(Rle8Decoder d, int width) throws Exception {
        byte[] r = new byte[width];
        d.decodeNextScanline(r);
        return r;
    }

    @Test
    void rle8RunsAbsoluteDeltaAndEnd() throws Exception {
        // row 0: run of 3 x 7, absolute 3 bytes (padded), end of line
        // row 1: delta +1 x, 0 y; run 2 x 9; delta +1 x, +2 rows (to x = 4)
        // row 3: (starts at x=4) run 1 x 5; end of bitmap
        Rle8Decoder d = new Rle8Decoder(stream(
                3, 7, 0, 3, 1, 2, 3, 0, 0, 0,
                0, 2, 1, 0, 2, 9, 0, 2, 1, 2,
                1, 5, 0, 1), 6, 5);
        assertArrayEquals(new byte[] { 7, 7, 7, 1, 2, 3 }, row(d, 6));
        assertArrayEquals(new byte[] { 0, 9, 9, 0, 0, 0 }, row(d, 6));
        // The delta in row 1 moved down two rows, so row 2 was skipped and stays all zero.
        assertArrayEquals(new byte[6], row(d, 6));
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 5, 0 }, row(d, 6));
        // After the end-of-bitmap code every further row comes out as zeros.
        assertArrayEquals(new byte[6], row(d, 6));

        // A run of 7 pixels cannot fit a 6-wide row.
        assertThrows(CodecException.class, () -> row(new Rle8Decoder(stream(7, 1), 6, 1), 6));
        // This run fits, but no end-of-line or end-of-bitmap code follows before the data ends,
        // and that is refused as well.
        assertThrows(CodecException.class, () -> row(new Rle8Decoder(stream(2, 1), 6, 1), 6));
    }

    @Test
    void rle4RunsAndAbsoluteNibbles() throws Exception {
        // run of 5 alternating 1,2; absolute 3 nibbles 3,4,5 (2 bytes, even: no pad); end of line
        Rle4Decoder d = new Rle4Decoder(stream(5, 0x12, 0, 3, 0x34, 0x50, 0, 0, 0, 1), 8, 2);
        byte[] r = new byte[8];
        d.decodeNextScanline(r);
        // The run repeats the nibbles 1, 2 alternately for five pixels (1 2 1 2 1), and the
        // absolute nibbles 3, 4, 5 follow at pixel 5, so the packed bytes are 0x12, 0x12, 0x13,
        // 0x45.
        assertArrayEquals(new byte[] { 0x12, 0x12, 0x13, 0x45, 0, 0, 0, 0 }, r);

        byte[] next = new byte[8];
        d.decodeNextScanline(next);
        // The end-of-bitmap code after the end of line leaves the second row empty.
        assertArrayEquals(new byte[8], next);

        // A run of 17 nibbles is longer than the 8-pixel row.
        assertThrows(CodecException.class, () -> new Rle4Decoder(stream(17, 0x11), 8, 1).decodeNextScanline(new byte[8]));
    }

    @Test
    void deltaDownKeepsTheColumn() throws Exception {
        // Row 0 gets 1, 1; the delta (+1, +1) moves from x = 2 in row 0 to x = 3 in row 1, where
        // the run of one 3 lands, so row 1 is 0, 0, 0, 3.
        Rle8Decoder d8 = new Rle8Decoder(stream(2, 1, 0, 2, 1, 1, 1, 3, 0, 0, 0, 1), 4, 3);
        row(d8, 4);
        assertArrayEquals(new byte[] { 0, 0, 0, 3 }, row(d8, 4));
        // The same moves in 4-bit form: after two zero pixels the delta reaches x = 3 of row 1,
        // the low nibble of the second byte, so the row is 0x00, 0x03.
        Rle4Decoder d4 = new Rle4Decoder(stream(2, 0, 0, 2, 1, 1, 1, 0x33, 0, 0, 0, 1), 4, 3);
        d4.decodeNextScanline(new byte[2]);
        byte[] r = new byte[2];
        d4.decodeNextScanline(r);
        assertArrayEquals(new byte[] { 0, 3 }, r);
    }

    @Test
    void rle4SkippedPixelsAreZero() throws Exception {
        // Row 1 starts with one pixel of 2, the delta (+2, 0) jumps from x = 1 to x = 3, and one
        // pixel of 3 follows; pixels 1 and 2 are never written and must read as 0, giving 0x20,
        // 0x03.
        Rle4Decoder d = new Rle4Decoder(stream(4, 0x11, 0, 0, 1, 0x22, 0, 2, 2, 0, 1, 0x33, 0, 0, 0, 1), 4, 2);
        d.decodeNextScanline(new byte[2]);
        byte[] r = new byte[2];
        d.decodeNextScanline(r);
        assertArrayEquals(new byte[] { 0x20, 0x03 }, r);
    }
}
