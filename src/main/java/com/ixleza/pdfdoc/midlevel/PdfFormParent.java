/*
 * Holds a non-terminal form field's partial name (/T) and its parent field as two @PdfProperty
 * pairs, with the other entries left to the base class.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A non-terminal form field: a field dictionary that only holds other fields and passes its name
 * on to them.
 */
public class PdfFormParent extends CryptFilterDict
{
    private String fieldName;
    private CryptFilterDict parent;

    /**
     * The partial field name.
     */
    @PdfProperty(flags = 4)
    public final String getT()
    {
        return fieldName;
    }

    public final void setT(String value)
    {
        fieldName = value;
    }

    @PdfProperty(flags = 5)
    public final CryptFilterDict getParent()
    {
        return parent;
    }

    public final void setParent(CryptFilterDict value)
    {
        parent = value;
    }
}
