/*
 * Stores parsed items in order. get tolerates an index past the end, while set needs an existing
 * one.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayList;

/**
 * A parsed array.
 */
public class PdfArray extends PdfObject
{
    private final ArrayList<PdfObject> items = new ArrayList<PdfObject>();

    public final void add(PdfObject item)
    {
        items.add(item);
    }

    /**
     * The item at the index, or null past the end (where optional items are left out).
     */
    public final PdfObject get(int index)
    {
        // A negative index still reaches ArrayList and throws.
        return index < items.size() ? items.get(index) : null;
    }

    public final void set(int index, PdfObject item)
    {
        // Replaces an existing item only; an index not below length() throws
        // IndexOutOfBoundsException.
        items.set(index, item);
    }

    public final int length()
    {
        return items.size();
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.ARRAY;
    }
}
