/*
 * Represents the PDF null object, which carries no value.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The PDF null object.
 */
public class PdfNull extends PdfObject
{
    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.NULL;
    }
}
