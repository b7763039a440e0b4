/*
 * Converts CMYK pixels to RGB, keeping the last input and result per instance so that a repeated
 * pixel skips the arithmetic.
 */
package com.fenrevia.image.jpeg2000;

/**
 * Converts colour values of the enumerated CMYK space to RGB: each of red, green and blue is
 * scaled down by its complementary ink (cyan, magenta, yellow) and by black.
 */
public class EnumeratedSpace {

    /**
     * -1 lies outside 0-255, so the first call never hits the cache.
     */
    private int lastC = -1, lastM = -1, lastY = -1, lastK = -1;

    private byte[] lastRgb;

    /**
     * Converts one CMYK value, each component 0-255, to red, green and blue (0-255).
     */
    public static int[] getStaticRGB(int c, int m, int y, int k) {
        // Example: c = 0 and k = 128 give white 127 and red round(255 * 127 / 255) = 127.
        int white = 255 - k;
        return new int[] {
                Math.round((255 - c) * white / 255f),
                Math.round((255 - m) * white / 255f),
                Math.round((255 - y) * white / 255f) };
    }

    /**
     * Converts one CMYK pixel of unsigned bytes to RGB bytes; repeated pixels reuse the last result.
     */
    public byte[] getRGB(byte c, byte m, byte y, byte k) {
        int ci = c & 0xFF, mi = m & 0xFF, yi = y & 0xFF, ki = k & 0xFF;
        if (lastRgb == null || ci != lastC || mi != lastM || yi != lastY || ki != lastK) {
            int[] rgb = getStaticRGB(ci, mi, yi, ki);
            lastRgb = new byte[] { (byte) rgb[0], (byte) rgb[1], (byte) rgb[2] };
            lastC = ci;
            lastM = mi;
            lastY = yi;
            lastK = ki;
        }
        // Repeats return the same array, so writing into it changes later results.
        return lastRgb;
    }
}
