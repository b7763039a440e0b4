/*
 * Returns immutable iterables for the no-item and one-item cases.
 */
package com.ixleza.shared;

import java.util.Collections;

/**
 * Small iterables that need no collection of their own.
 */
public final class IterableHelper {
	private IterableHelper() {
	}

	/**
	 * An iterable that yields nothing.
	 */
	public static <T> Iterable<T> empty() {
		// This is the shared immutable empty list.
		return Collections.emptyList();
	}

	/**
	 * An iterable that yields the one item.
	 */
	public static <T> Iterable<T> single(T item) {
		// A null item is allowed, and the iterable then yields one null.
		return Collections.singletonList(item);
	}
}
