/*
 * An unchecked exception built from a message alone, so callers need not declare it.
 */
package com.ixleza.imaging;

/**
 * Thrown when an operation is not supported.
 */
public class NotSupportedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotSupportedException(String message) {
		super(message);
	}
}
