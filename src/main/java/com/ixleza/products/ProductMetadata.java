/*
 * Keeps string metadata in a two-level map, first by product identity and then by key. Both
 * methods lock on the class, so readers and writers never see the maps mid-change.
 */
package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/**
 * Product-specific metadata, kept per product identity and key.
 */
public final class ProductMetadata {
	private static final Map<Identity, Map<String, String>> data = new HashMap<>();

	private ProductMetadata() {
	}

	public static synchronized void setData(ProductToken token, Identity id, String key, String value) {
		// The inner map is made the first time an identity is used; setting the same key again
		// replaces the earlier value.
		data.computeIfAbsent(id, i -> new HashMap<>()).put(key, value);
	}

	public static synchronized String getData(ProductToken token, Identity id, String key) {
		// The result is null when either the identity or the key is unknown.
		Map<String, String> values = data.get(id);
		return values == null ? null : values.get(key);
	}
}
