/*
 * Finds a named property by reflection and reads or writes it the same way whatever its kind.
 * fromName prefers a public getter, trying "get" and then "is" with the capitalised name, and
 * pairs it with a public setter that takes the getter's return type. Only without a getter does it
 * fall back to a public field. getName, getType, getAnnotation and value access then go to
 * whichever was found.
 */
package com.ixleza.internals.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A property of a class found by name: a public getter ({@code getName} or {@code isName}) with
 * its setter, or else a public field.
 */
public final class PropertyInfo {
	private final Method getter;
	private final Method setter;
	private final Field field;

	private PropertyInfo(Method getter, Method setter, Field field) {
		this.getter = getter;
		this.setter = setter;
		this.field = field;
	}

	/**
	 * The property of the class with this name, or null when it has none.
	 */
	public static PropertyInfo fromName(Class<?> type, String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		// Only the first letter is raised: "url" looks for getUrl, and "x" for getX.
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method getter = method(type, "get" + suffix);
		if (getter == null) {
			getter = method(type, "is" + suffix);
		}
		if (getter != null) {
			// The setter must take exactly the getter's return type. A setter with another
			// parameter type is not found, and the property reads as not writable.
			return new PropertyInfo(getter, method(type, "set" + suffix, getter.getReturnType()), null);
		}
		try {
			// getField finds public fields only, inherited ones included.
			return new PropertyInfo(null, null, type.getField(name));
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static Method method(Class<?> type, String name, Class<?>... parameterTypes) {
		try {
			// getMethod sees only public methods, inherited ones included.
			return type.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * The name the property was found under, without "get" or "is".
	 */
	public String getName() {
		if (getter == null) {
			return field.getName();
		}
		// Strips the prefix the getter was found by and keeps the capital, so the property "name"
		// comes back as "Name".
		return getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
	}

	public Class<?> getType() {
		return getter != null ? getter.getReturnType() : field.getType();
	}

	public boolean isWritable() {
		// Every field-based property counts as writable; a getter-based one only when a setter was
		// found.
		return getter == null || setter != null;
	}

	/**
	 * The annotation of the getter (or field), or null.
	 */
	public <A extends java.lang.annotation.Annotation> A getAnnotation(Class<A> type) {
		return getter != null ? getter.getAnnotation(type) : field.getAnnotation(type);
	}

	public Object getValue(Object owner) {
		try {
			return getter != null ? getter.invoke(owner) : field.get(owner);
		} catch (IllegalAccessException | InvocationTargetException e) {
			// Reflection failures are rethrown unchecked. An exception thrown inside the getter
			// arrives as the cause of the InvocationTargetException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the value; a read-only property throws {@link IllegalStateException}.
	 */
	public void setValue(Object owner, Object value) {
		try {
			if (getter == null) {
				field.set(owner, value);
			} else if (setter != null) {
				setter.invoke(owner, value);
			} else {
				// The getter's name is the message, which identifies the read-only property.
				throw new IllegalStateException(getter.getName());
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}
}
