/*
 * Null, or any object that is not of the type, gives null rather than ClassCastException.
 */
package com.ixleza.internals.reflection;

/**
 * Safe cast: the object as the given type, or null when it is not an instance of it.
 */
public final class TypeCast {
	private TypeCast() {
	}

	public static <T> T as(Object o, Class<T> type) {
		return type.isInstance(o) ? type.cast(o) : null;
	}
}
