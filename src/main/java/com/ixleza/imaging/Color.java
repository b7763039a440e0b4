/*
 * Packs a colour into one int as ARGB, masking each component to 8 bits on the way in and
 * unpacking with shifts. Equality and hashing use the packed int.
 */
package com.ixleza.imaging;

/**
 * An ARGB colour value with 8 bits per component. Components are taken
 * modulo 256, so a signed byte gives the same colour as its unsigned value.
 */
public class Color {
    private final int value;

    public Color(int a, int r, int g, int b) {
        value = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /** An opaque colour. */
    public Color(int r, int g, int b) {
        this(255, r, g, b);
    }

    /**
     * Makes a colour from a packed value: alpha in bits 31-24, red 23-16,
     * green 15-8, blue 7-0.
     */
    public static Color FromARGB(int argb) {
        // Example: 0x80FF0000 gives a 0x80, r 0xFF, g 0 and b 0. The constructor's masks drop the
        // higher bits the shifts leave behind.
        return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
    }

    public static Color fromAwtColor(java.awt.Color color) {
        return new Color(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    public int getA() {
        // The unsigned shift keeps alpha positive when it is 128 or more.
        return (value >>> 24) & 0xFF;
    }

    public int getR() {
        return (value >> 16) & 0xFF;
    }

    public int getG() {
        return (value >> 8) & 0xFF;
    }

    public int getB() {
        return value & 0xFF;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Color && ((Color) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
