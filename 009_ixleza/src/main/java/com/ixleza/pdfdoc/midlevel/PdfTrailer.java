package com.ixleza.pdfdoc.midlevel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trailer of a cross-reference section: the object count, the previous section, the catalog
 * and the other entries as read.
 */
public class PdfTrailer implements Cloneable
{
    private int size;
    private long prev;
    private PdfObject root;
    private LinkedHashMap<String, Object> extraEntries = new LinkedHashMap<String, Object>();

    /**
     * Reads a trailer dictionary (or the dictionary of a cross-reference stream).
     * @param isMainTrailer whether this is the trailer of the newest section
     */
    public static PdfTrailer createFrom(PdfDictionary dict, boolean isMainTrailer)
    {
        PdfTrailer trailer = new PdfTrailer();
        for (Map.Entry<PdfDictionaryEntry, PdfObject> entry : dict.getValue().entrySet())
        {
            String key = entry.getKey().getValue();
            PdfObject value = entry.getValue();
            if (key.equals("Size") && value instanceof PdfNumber)
                trailer.size = ((PdfNumber)value).getIValue();
            else if (key.equals("Prev") && value instanceof PdfNumber)
                trailer.prev = (long)((PdfNumber)value).getValue();
            else if (key.equals("Root"))
                trailer.root = value;
            else
                trailer.extraEntries.put(key, value);
        }
        return trailer;
    }

    /**
     * The offset of the previous cross-reference section, 0 when there is none.
     */
    public final long getPrev()
    {
        return prev;
    }

    public final void setPrev(int value)
    {
        prev = value;
    }

    public final int getSize()
    {
        return size;
    }

    public final void setSize(int value)
    {
        size = value;
    }

    /**
     * The /Root entry as read (a reference to the catalog).
     */
    final PdfObject getRootObject()
    {
        return root;
    }

    /**
     * The entries that have no member of their own.
     */
    public final Map<String, Object> getExtraEntries()
    {
        return extraEntries;
    }

    @Override
    public PdfTrailer clone()
    {
        try
        {
            PdfTrailer copy = (PdfTrailer)super.clone();
            copy.extraEntries = new LinkedHashMap<String, Object>(extraEntries);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
