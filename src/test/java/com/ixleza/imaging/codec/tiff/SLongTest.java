/*
 * Checks that SLong writes and reads its 64-bit value big-endian for TiffByteOrder.MAC and
 * little-endian for INTEL at a given offset. It also checks that building one from a float or
 * double accepts only whole numbers.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SLongTest {
    @Test
    void bytesInBothOrders() {
        SLong v = new SLong(0x0102030405060708L);
        UByteArray mac = new UByteArray(10);
        UByteArray intel = new UByteArray(8);
        // Written at offset 2 of a 10-byte array, so the first two bytes stay 0.
        v.llCopyBytes(mac, TiffByteOrder.MAC, 2);
        v.llCopyBytes(intel, TiffByteOrder.INTEL, 0);
        assertArrayEquals(new byte[] { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8 }, mac.getData());
        assertArrayEquals(new byte[] { 8, 7, 6, 5, 4, 3, 2, 1 }, intel.getData());

        SLong r = new SLong();
        // fromBytes returns the offset just past what it read: 2 + 8 = 10.
        assertEquals(10, SLong.fromBytes(r, mac.getData(), 2, 8, TiffByteOrder.MAC));
        assertEquals(0x0102030405060708L, r.longValue());
        // Little-endian FE FF FF FF FF FF FF FF is 0xFFFFFFFFFFFFFFFE, which is -2 in two's
        // complement, so the value is read as signed.
        SLong.fromBytes(r, new byte[] { -2, -1, -1, -1, -1, -1, -1, -1 }, 0, 8, TiffByteOrder.INTEL);
        assertEquals(-2L, r.longValue());
        // The comparison is signed as well, so -2 sorts below 0.
        assertEquals(-1, r.compareTo(new SLong(0)));
    }

    @Test
    void floatsMustBeWhole() {
        assertEquals(-3L, new SLong(-3.0).longValue());
        // 2.5 and -0.5 have fractions and are refused, while -3.0 is whole and accepted.
        assertThrows(IllegalArgumentException.class, () -> new SLong(2.5f));
        assertThrows(IllegalArgumentException.class, () -> new SLong(-0.5));
    }
}
