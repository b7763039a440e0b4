/*
 * An unchecked exception, so methods need not declare licensing failures.
 */
package com.ixleza.licensing;

/**
 * Thrown when a product is not licensed in the runtime environment.
 */
public class IxlezaLicenseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IxlezaLicenseException(String message) {
		super(message);
	}
}
