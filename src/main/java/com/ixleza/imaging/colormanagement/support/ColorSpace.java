/*
 * Maps the four-character colour-space signatures of an ICC header to constants by exact match,
 * padding spaces included.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The data colour space or connection space of an ICC profile.
 */
public enum ColorSpace {
	XYZ("XYZ "),
	LAB("Lab "),
	LUV("Luv "),
	YCBCR("YCbr"),
	YXY("Yxy "),
	RGB("RGB "),
	GRAY("GRAY"),
	HSV("HSV "),
	HLS("HLS "),
	CMYK("CMYK"),
	CMY("CMY "),
	UNKNOWN("");

	private final String signature;

	ColorSpace(String signature) {
		this.signature = signature;
	}

	/**
	 * @param signature the 4-character signature of the header
	 * @return the colour space of that signature, UNKNOWN for any other
	 */
	public static ColorSpace fromString(String signature) {
		for (ColorSpace value : values()) {
			// An unpadded "XYZ" or a null signature matches nothing and falls through to UNKNOWN.
			if (value.signature.equals(signature)) {
				return value;
			}
		}
		return UNKNOWN;
	}

	/**
	 * @return the signature without its padding spaces
	 */
	public String toColorSpaceString() {
		// Drops the padding, so LAB gives "Lab".
		return signature.trim();
	}
}
