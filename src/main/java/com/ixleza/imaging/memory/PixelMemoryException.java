/*
 * Unchecked exception that carries only a message, for failures to lock, unlock or access pixel
 * memory.
 */
package com.ixleza.imaging.memory;

/**
 * Thrown when pixel memory cannot be locked, unlocked or accessed.
 */
public class PixelMemoryException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PixelMemoryException(String message) {
		super(message);
	}
}
