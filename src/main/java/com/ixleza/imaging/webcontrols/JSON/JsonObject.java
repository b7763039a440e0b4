/*
 * Wraps the raw HashMap of a parsed JSON object. getHashMap returns that same map, not a copy.
 */
package com.ixleza.imaging.webcontrols.JSON;

import java.util.HashMap;

/**
 * A JSON object sent back by the browser, as its members by name: strings, numbers, booleans,
 * lists, and JsonObjects for nested objects.
 */
public class JsonObject {

	private final HashMap hashMap;

	public JsonObject(HashMap hashMap) {
		this.hashMap = hashMap;
	}

	public HashMap getHashMap() {
		return hashMap;
	}
}
