/*
 * Immutable key and value pair, both public and fixed at construction.
 */
package com.ixleza.imaging.webcontrols.formfields;

/**
 * One key of a table with its value.
 */
class DictionaryEntry {

	public final String Key;
	public final Object Value;

	DictionaryEntry(String key, Object value) {
		Key = key;
		Value = value;
	}
}
