/*
 * Unchecked, so methods may throw it without declaring it; it carries only a message.
 */
package com.ixleza.imaging;

/**
 * Thrown when an argument lies outside its allowed range.
 */
public class ArgumentOutOfRangeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ArgumentOutOfRangeException(String message) {
		super(message);
	}
}
