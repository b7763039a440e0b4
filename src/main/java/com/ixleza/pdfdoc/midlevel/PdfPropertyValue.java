/*
 * Bundles a property's descriptor, its current value and its context in an object that cannot
 * change. The rawProperties map passed to writeCustomProperty holds these per key, so a write hook
 * can see all pending properties at once.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;

/**
 * A property of a typed object as it is about to be written: its descriptor, value and context.
 */
public class PdfPropertyValue
{
    private final PropertyInfo property;
    private final Object value;
    private final PdfPropertyContext context;

    public PdfPropertyValue(PropertyInfo property, Object value, PdfPropertyContext context)
    {
        this.property = property;
        this.value = value;
        this.context = context;
    }

    public final PropertyInfo getProperty()
    {
        return property;
    }

    public final Object getValue()
    {
        return value;
    }

    public final PdfPropertyContext getContext()
    {
        return context;
    }
}
