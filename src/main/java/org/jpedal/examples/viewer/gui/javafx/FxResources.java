/*
 * Provides static lookups for a cursor, a resource URL and an image; as written, each one prints
 * an entry from a string table to standard output and returns null, so callers must handle a null
 * result.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.net.URL;

import javafx.scene.Cursor;
import javafx.scene.image.Image;

public class FxResources {

	public static Cursor getCursor(int i) {
		System.out.println(strings[2]);
		return null;
	}

	public static URL getResourceURL(String url) {
		System.out.println(strings[1]);
		return null;
	}

	public static Image getImage(int i) {
		System.out.println(strings[0]);
		return null;
	}

	private static final String[] strings;
	static {
		// Builds the table once at class load: each literal's characters are XORed with a key that
		// repeats every five positions, and the result is interned. A zero-length literal skips
		// the loop.
		String[] literals = { "", "", "" };
		String[] strings_ = new String[literals.length];
		for (int k = 0; k < literals.length; k++) {
			char[] chars = literals[k].toCharArray();
			int p = 0;
			if (chars.length > 0) do {
				chars[p] ^= (p%5==0?44:(p%5==1?120:(p%5==2?94:(p%5==3?117:109))));
				p++;
			} while (p < chars.length);
			strings_[k] = new String(chars).intern();
		}
		strings = strings_;
	}
}
