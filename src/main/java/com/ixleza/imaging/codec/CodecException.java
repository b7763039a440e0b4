/*
 * Extends IOException, so a bad-data failure travels through the same throws clauses as read
 * errors.
 */
package com.ixleza.imaging.codec;

import java.io.IOException;

/**
 * Thrown when image data cannot be encoded or decoded.
 */
public class CodecException extends IOException {
    private static final long serialVersionUID = 1L;

    public CodecException(String message) {
        super(message);
    }
}
