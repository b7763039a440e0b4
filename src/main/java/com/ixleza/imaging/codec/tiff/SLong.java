package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.MathUtil;

/**
 * Represents a signed, 64 bit integer that can be accessed as a primitive type.
 *
 */
public class SLong extends TiffNumber
    implements Comparable<SLong>
{
    /** The minimum value of an SLong.  This is equal to Long.MIN_VALUE. */
    public static final long MIN_VALUE = Long.MIN_VALUE;
    /** The maximum value of an SLong.  This is equal to Long.MAX_VALUE. */
    public static final long MAX_VALUE = Long.MAX_VALUE;
    
    /** The value.*/
    private long value;

    /** Create an SLong with zero value. */
    public SLong() {
        setValue(0);
    }
    /** Construct a SLong with the specified byte value. */
    public SLong(byte b) { setValue(b); }
    /** Construct a SLong with the specified char value. */
    public SLong(char c) { setValue(c); }
    /** Construct a SLong with the specified short value. */
    public SLong(short s) { setValue(s); }
    /** Construct a SLong with the specified int value. */
    public SLong(int i) { setValue(i); }
    /** Construct a SLong with the specified long value. */
    public SLong(long l) { setValue(l); }
    /** Construct a SLong with the specified float value (must be integral value). */
    public SLong(float f) { setValue(f); }
    /** Construct a SLong with the specified double value (must be integral value). */
    public SLong(double d) { setValue(d); }

    @Override
    public int compareTo(SLong x) {
        long other = x.longValue();
        return value == other ? 0 : value < other ? -1 : 1;
    }

    @Override
    public void setValue(byte b) { value = b; }
    @Override
    public void setValue(char c) { value = c; }
    @Override
    public void setValue(short s) { value = s; }
    @Override
    public void setValue(int i) { value = i; }
    @Override
    public void setValue(long l) { value = l; }
    @Override
    public void setValue(float f) {
        if (f != MathUtil.trunc(f))
            throw new IllegalArgumentException(strings[0]);

        value = (long)f;
    }
    @Override
    public void setValue(double d) {
        if (d != MathUtil.trunc(d))
            throw new IllegalArgumentException(strings[1]);

        value = (long)d;
    }

    @Override
    public byte byteValue() { return (byte)value; }
    @Override
    public char charValue() {return (char)value; }
    @Override
    public short shortValue() { return (short)value; }
    @Override
    public int intValue() { return (int)value; }
    @Override
    public long longValue() { return value; }
    @Override
    public float floatValue() { return value; }
    @Override
    public double doubleValue() { return value; }

    @Override
    public String toString() { return new Long(value).toString(); }
    @Override
    public int hashCode() { return new Long(value).hashCode(); }

    @Override
    public int getSizeInBytes() { return 8; }

    @Override
    protected void llCopyBytes(UByteArray dest, TiffByteOrder order, int offset) {
        byte[] bytes = dest.getData();
        
        if (order.equals(TiffByteOrder.MAC)) {
            bytes[offset + 0] = (byte)(value >> 56);
            bytes[offset + 1] = (byte)(value >> 48);
            bytes[offset + 2] = (byte)(value >> 40);
            bytes[offset + 3] = (byte)(value >> 32);
            bytes[offset + 4] = (byte)(value >> 24);
            bytes[offset + 5] = (byte)(value >> 16);
            bytes[offset + 6] = (byte)(value >> 8);
            bytes[offset + 7] = (byte)value;
        }
        else
        {
            bytes[offset + 7] = (byte)(value >> 56);
            bytes[offset + 6] = (byte)(value >> 48);
            bytes[offset + 5] = (byte)(value >> 40);
            bytes[offset + 4] = (byte)(value >> 32);
            bytes[offset + 3] = (byte)(value >> 24);
            bytes[offset + 2] = (byte)(value >> 16);
            bytes[offset + 1] = (byte)(value >> 8);
            bytes[offset + 0] = (byte)value;

        }
    }

    /** Fill a TiffNumber from an array of bytes. */
    public static int fromBytes(SLong value, byte[] data, int offset, int length, TiffByteOrder order) {
        value.setValue(readValue(value, data, offset, length, order));
        return offset + length;
    }

    private static final String[] strings;

    static {
        String[] s = new String[] {
                "",
                ""
        };

        for (int i = 0; i < s.length; i++) {
            s[i] = decode(s[i]);
        }
        strings = s;
    }

    /** Reverses the XOR masking applied to the message strings. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 23; break;
                case 1: mask = 96; break;
                case 2: mask = 59; break;
                case 3: mask = 54; break;
                default: mask = 103; break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
