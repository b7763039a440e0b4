/*
 * An immutable holder whose value may be null; get returns exactly what the constructor was given.
 */
package com.ixleza.pdfdoc.internals;

/**
 * A value that may be absent (null), such as a coordinate a destination leaves open.
 */
public class NullableValue<T>
{
    private final T value;

    public NullableValue(T value)
    {
        this.value = value;
    }

    /**
     * The value, or null when there is none.
     */
    public final T get()
    {
        return value;
    }
}
