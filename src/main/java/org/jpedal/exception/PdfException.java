/*
 * A checked exception with only a message; PrintThread, for example, throws it for a bad page
 * range and shows the message.
 */
package org.jpedal.exception;

/**
 * thrown when a PDF file cannot be opened, read or decoded
 */
public class PdfException extends Exception {

    private static final long serialVersionUID = 1L;

    public PdfException(String message) {
        super(message);
    }
}
