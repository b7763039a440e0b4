/*
 * Gives unnamed fields a name of "$field" plus an index, and undoes it. StripGeneratedName returns
 * real partial names as they are. For a generated name it returns null and reports the index
 * through the AtomicInteger instead.
 */
package com.ixleza.imaging.webcontrols.formfields;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the fields that have no name of their own, so that the browser can tell them apart, and
 * recognises such names when they come back.
 */
final class PdfNameGenerator {

	private static final String GENERATED_PREFIX = "$field";

	private PdfNameGenerator() {
	}

	/**
	 * The field's name, or for a field without one a name made of its index among its parent's children.
	 */
	static String GenerateName(String fieldName, int index) {
		return fieldName != null ? fieldName : GENERATED_PREFIX + index;
	}

	/**
	 * The partial name of a field from its full name (the part after the last period), or null
	 * when it is a generated name; then the index it was made of goes into {@code index}.
	 */
	static String StripGeneratedName(String fullName, AtomicInteger index) {
		if (fullName == null) {
			return null;
		}

		String name = fullName.substring(fullName.lastIndexOf('.') + 1);
		int generated = name.lastIndexOf(GENERATED_PREFIX);
		// Only the prefix followed by digits to the end counts. "a.b.$field3" sets index 3 and
		// returns null, and so does "x$field3", because the prefix may sit anywhere in the part.
		// "$fieldX" and "name" come back as names.
		if (generated < 0 || !name.substring(generated + GENERATED_PREFIX.length()).matches("[0-9]+")) {
			return name;
		}

		// More digits than an int can hold throw NumberFormatException.
		index.set(Integer.parseInt(name.substring(generated + GENERATED_PREFIX.length())));
		return null;
	}
}
