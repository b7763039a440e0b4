/*
 * Holds an ICC profile as a private copy of its bytes and parses its header on demand.
 */
package com.ixleza.imaging.colormanagement;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;

/**
 * An ICC colour profile attached to an image, kept as its bytes.
 */
public class ColorProfile {

	private final byte[] profileBytes;

	public ColorProfile(byte[] profileBytes) {
		// Cloned here and in the getter so no caller can change the stored bytes.
		this.profileBytes = profileBytes.clone();
	}

	/** The standard sRGB profile. */
	public static ColorProfile fromSrgb() {
		return new ColorProfile(ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData());
	}

	/** A copy of the profile's bytes. */
	public byte[] getProfileBytes() {
		return profileBytes.clone();
	}

	/** The profile's header summary, or null when the bytes are not a valid profile. */
	public ICCProfileInfo getProfileInfo() {
		try {
			return ICCProfileInfo.fromBytes(profileBytes);
		} catch (IOException e) {
			// Each call parses the bytes again; read errors surface unchecked.
			throw new UncheckedIOException(e);
		}
	}
}
