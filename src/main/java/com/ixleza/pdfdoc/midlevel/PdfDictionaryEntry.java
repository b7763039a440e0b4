/*
 * Holds one name as its text without the leading slash; it serves both as a dictionary key and as
 * a name value.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A parsed name: a dictionary key or a name value.
 */
public class PdfDictionaryEntry extends PdfObject
{
    private final String value;

    public PdfDictionaryEntry(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.NAME;
    }

    @Override
    public int hashCode()
    {
        // hashCode and equals both use the text alone, so a new entry made from a string finds the
        // key stored in PdfDictionary's map.
        return value.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof PdfDictionaryEntry) && value.equals(((PdfDictionaryEntry)o).value);
    }

    @Override
    public String toString()
    {
        // The slash is prefixed with no escaping of the text.
        return "/" + value;
    }
}
