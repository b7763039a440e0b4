/*
 * Maps the four-character platform signature of an ICC header to a constant by exact match;
 * SILICON_GRAPHICS keeps its trailing space, and anything unmatched gives UNKNOWN.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The primary platform of an ICC profile.
 */
public enum Platform {
	APPLE("APPL"),
	MICROSOFT("MSFT"),
	SILICON_GRAPHICS("SGI "),
	SUN("SUNW"),
	TALIGENT("TGNT"),
	UNKNOWN("");

	private final String signature;

	Platform(String signature) {
		this.signature = signature;
	}

	/**
	 * @param signature the 4-character signature of the header
	 * @return the platform of that signature, UNKNOWN for any other (or none)
	 */
	public static Platform fromString(String signature) {
		for (Platform value : values()) {
			if (value.signature.equals(signature)) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
