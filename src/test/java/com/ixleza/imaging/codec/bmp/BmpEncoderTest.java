/*
 * Checks that BmpEncoder refuses construction without a licence, and that a hand-written BmpHeader
 * followed by padded bottom-up rows makes a file that both ImageIO and this package's reader
 * accept. The bytes go out through header.toStream and raw row writes. ImageIO then checks the
 * pixel colours, and BmpHeader.fromStream with BmpRowReader on the same bytes checks the header
 * fields and the row data.
 */
package com.ixleza.imaging.codec.bmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

/** BmpEncoder checks the licence; the header and the row layout it writes are tested here. */
class BmpEncoderTest {
    @Test
    void encoderRefuses() {
        BmpHeader header = new BmpHeader(2, 2, 24, null, 3780, 3780);
        // Only IxlezaLicenseException is accepted, so the failure must come from the licence check
        // and not from the null argument or the sizes.
        assertThrows(IxlezaLicenseException.class, () -> new BmpEncoder(header, null, PixelFormat.PIXEL_24BPP_BGR,
                new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH), 2, 2, 1.0));
    }

    @Test
    void headerAndBottomUpRowsMakeAStandardBmp() throws Exception {
        // 1-bit, 11 wide: rows of 4 bytes; colour table red/blue; written bottom row first
        BmpHeader header = new BmpHeader(11, 3, 1, new int[] { 0xFF0000, 0x0000FF }, 11811, 3937);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        header.toStream(out);
        // BMP stores the bottom row first, so y runs from 2 down to 0; row y sets bit 7 - y of its
        // first byte, giving pixel x = y palette index 1 (blue) and every other pixel index 0
        // (red).
        for (int y = 2; y >= 0; y--)
            out.write(new byte[] { (byte) (0x80 >> y), 0, 0, 0 });
        out.close();
        byte[] bmp = bytes.toByteArray();
        // Bytes 2 and 3 are the low half of the little-endian file-size field; the file is far
        // below 64 KiB, so these two bytes must equal the whole length written.
        assertEquals(bmp.length, (bmp[2] & 0xFF) | (bmp[3] & 0xFF) << 8);

        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bmp));
        // In row 1 only pixel 1 has its bit set, so it is blue and its neighbour at x = 2 is red.
        assertEquals(0xFF0000FF, img.getRGB(1, 1));
        assertEquals(0xFFFF0000, img.getRGB(2, 1));

        MemoryCacheImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream(bmp));
        BmpHeader read = BmpHeader.fromStream(in);
        assertEquals(11, read.getWidth());
        assertEquals(3, read.getHeight());
        assertEquals(4, read.getRowStride());
        // The header was given 11811 horizontally and 3937 vertically, so reading back 3937 shows
        // the two resolutions are kept apart.
        assertEquals(3937, read.getYPelsPerMeter());
        assertArrayEquals(new int[] { 0xFF0000, 0x0000FF }, read.getPalette());
        byte[][] rows = new byte[3][];
        // BmpRowReader continues on the stream fromStream read the header from, and the callback
        // stores each row by the y its event reports.
        new BmpRowReader(in, read).readRows(e -> rows[e.getY()] = e.getData());
        // Row 1 was written as 0x80 >> 1, so its first byte is 0x40.
        assertEquals(0x40, rows[1][0]);
        assertTrue(BmpRowReader.canRead(read));
        assertTrue(!BmpRowReader.canRead(new BmpHeader(1, 1, 16, null, 0, 0)));
    }
}
