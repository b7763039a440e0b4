/*
 * Holds no bit masks; the constants only name the two flags.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The flags of an ICC profile header (bit 0 and bit 1).
 */
public enum ProfileFlags {
	EMBEDDED_PROFILE,
	DEPENDENT_ON_DATA
}
