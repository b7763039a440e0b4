/*
 * Holds a literal string's text after its escapes are resolved, with the STRING object type.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A parsed literal string, escapes already resolved.
 */
public class PdfLiteralString extends PdfObject
{
    private final String value;

    public PdfLiteralString(String value)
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
        return PdfObjectType.STRING;
    }
}
