/*
 * Base for typed TIFF values that convert to and from every primitive type and copy themselves
 * into a byte buffer in either byte order; readValue gives subclasses one way to decode raw bytes.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A number stored in a TIFF file: it can be set from and read as any primitive type
 * and written in either TIFF byte order.
 */
public abstract class TiffNumber extends Number {
    private static final long serialVersionUID = 1L;

    public abstract void setValue(byte b);
    public abstract void setValue(char c);
    public abstract void setValue(short s);
    public abstract void setValue(int i);
    public abstract void setValue(long l);
    public abstract void setValue(float f);
    public abstract void setValue(double d);

    public abstract char charValue();

    /** The number of bytes the value takes in a file. */
    public abstract int getSizeInBytes();

    /** Writes the value into dest at offset in the given byte order. */
    protected abstract void llCopyBytes(UByteArray dest, TiffByteOrder order, int offset);

    /**
     * Reads length bytes of data at offset, in the given byte order, as a signed
     * two's-complement integer of that length.
     */
    protected static long readValue(TiffNumber value, byte[] data, int offset, int length, TiffByteOrder order) {
        long v = 0;
        for (int i = 0; i < length; i++) {
            // MAC takes bytes first to last and INTEL last to first, so v is always built most
            // significant byte first.
            int index = order == TiffByteOrder.MAC ? offset + i : offset + length - 1 - i;
            v = (v << 8) | (data[index] & 0xFF);
        }
        int shift = 64 - 8 * length;
        // Sign-extends from the value's top bit: bytes FF FE give 0xFFFE, shifted left 48 and
        // back, which is -2; at eight bytes the shift is 0 and v stays.
        return shift > 0 ? (v << shift) >> shift : v;
    }
}
