/*
 * An unchecked exception that takes only a message, so callers need not declare it.
 */
package com.ixleza.imaging;

/**
 * Thrown when an operation is not valid in the object's current state.
 */
public class InvalidOperationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidOperationException(String message) {
		super(message);
	}
}
