/*
 * Names the four ICC rendering intents and turns the intent field of a profile header into one of
 * them.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The rendering intent of an ICC profile.
 */
public enum RenderingIntent {
	PERCEPTUAL,
	RELATIVE_COLORIMETRIC,
	SATURATION,
	ABSOLUTE_COLORIMETRIC,
	UNKNOWN;

	/**
	 * @param value the intent field of the header; only its low 16 bits are used
	 * @return the intent of that number, UNKNOWN above 3
	 */
	public static RenderingIntent fromInt(int value) {
		int intent = value & 0x0000FFFF;
		// Ordinals 0 to 3 match the intent numbers, so 0x00010002 keeps 2 and gives SATURATION,
		// while 4 or more gives UNKNOWN.
		return intent < UNKNOWN.ordinal() ? values()[intent] : UNKNOWN;
	}
}
