/*
 * Carries one image row from a codec to a listener: the row's index and its byte buffer, passed by
 * reference exactly as given.
 */
package com.ixleza.imaging.codec;

import java.util.EventObject;

/**
 * One row of an image: its index and the buffer that holds (or receives) its bytes.
 */
public class ScanlineEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final int y;
    /**
     * Transient, so a deserialized event has null data; the constructor and getter share the
     * caller's array and never copy it.
     */
    private final transient byte[] data;

    public ScanlineEvent(Object source, int y, byte[] data) {
        super(source);
        this.y = y;
        this.data = data;
    }

    /** The index of the row, 0 being the top row. */
    public int getY() {
        return y;
    }

    /** The bytes of the row. */
    public byte[] getData() {
        return data;
    }
}
