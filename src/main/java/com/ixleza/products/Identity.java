/*
 * Stores a product's name, key and flags, which subclasses supply through the constructor.
 */
package com.ixleza.products;

/**
 * Identifies a product to the licensing layer.
 */
public abstract class Identity {
	private final String name;
	private final String key;
	/**
	 * The array is stored as passed, so later changes made by the caller show here.
	 */
	private final int[] flags;

	protected Identity(String name, String key, int[] flags) {
		this.name = name;
		this.key = key;
		this.flags = flags;
	}
}
