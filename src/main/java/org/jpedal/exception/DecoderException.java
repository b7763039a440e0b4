/*
 * A checked exception that carries only a message, so every caller of an export that can fail must
 * catch it or declare it.
 */
package org.jpedal.exception;

/**
 * thrown when an export cannot decode or write its output
 */
public class DecoderException extends Exception {

    private static final long serialVersionUID = 1L;

    public DecoderException(String message) {
        super(message);
    }
}
