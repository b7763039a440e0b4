/*
 * Maps the device-class signature of an ICC header to a constant by exact, case-sensitive match; a
 * signature in other case, or null, gives UNKNOWN.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The device class of an ICC profile.
 */
public enum ProfileClass {
	INPUT("scnr"),
	DISPLAY("mntr"),
	OUTPUT("prtr"),
	DEVICE_LINK("link"),
	COLOR_SPACE_CONVERSION("spac"),
	ABSTRACT("abst"),
	NAMED_COLOR("nmcl"),
	UNKNOWN("");

	private final String signature;

	ProfileClass(String signature) {
		this.signature = signature;
	}

	/**
	 * @param signature the 4-character signature of the header
	 * @return the class of that signature, UNKNOWN for any other
	 */
	public static ProfileClass fromString(String signature) {
		for (ProfileClass value : values()) {
			if (value.signature.equals(signature)) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
