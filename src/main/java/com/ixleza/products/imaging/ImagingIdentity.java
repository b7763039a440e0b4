/*
 * Builds the imaging product's identity for the Identity base class from a two-entry string table
 * that the static initializer decodes once, when the class loads and before any constructor runs.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

public final class ImagingIdentity extends Identity {
	private static final String[] strings;
	static {
		// XOR-decode the string table with a five-character repeating key
		String[] encoded = { "", "" };
		String[] array = new String[2];
		for (int i = 0; i < encoded.length; i++) {
			char[] c = encoded[i].toCharArray();
			for (int pos = 0; pos < c.length; pos++) {
				int value;
				// The key repeats every five characters, so position 7 uses key index 7 % 5 = 2.
				switch (pos % 5) {
				case 0:
					value = 65;
					break;
				case 1:
					value = 13;
					break;
				case 2:
					value = 65;
					break;
				case 3:
					value = 56;
					break;
				default:
					value = 100;
					break;
				}
				c[pos] = (char) (c[pos] ^ value);
			}
			array[i] = new String(c).intern();
		}
		strings = array;
	}

	ImagingIdentity() {
		// Passes the second table entry first and the first entry second, with an empty int array.
		super(strings[1], strings[0], new int[0]);
	}
}
