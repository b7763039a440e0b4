/*
 * Unchecked exception; AtalaImage throws it with the offending pixel format's name as its message.
 */
package com.ixleza.imaging;

/**
 * Thrown when an image's pixel format does not suit an operation.
 */
public class IncompatiblePixelFormatException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IncompatiblePixelFormatException(String message) {
		super(message);
	}
}
