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

    public final PdfObject get(int index)
    {
        return items.get(index);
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
