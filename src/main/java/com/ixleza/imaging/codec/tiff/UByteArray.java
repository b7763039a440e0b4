/*
 * Wraps a byte array without copying; getData returns that same array, so changes through it are
 * seen by every holder.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * An array of unsigned bytes, the raw form of TIFF values.
 */
public class UByteArray {
    private final byte[] data;

    public UByteArray(int size) {
        this(new byte[size]);
    }

    public UByteArray(byte[] data) {
        this.data = data;
    }

    /** The bytes held. */
    public byte[] getData() {
        return data;
    }
}
