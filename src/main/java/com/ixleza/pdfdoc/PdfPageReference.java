package com.ixleza.pdfdoc;

/**
 * Names a page of a document, for the actions that lead to one.
 */
public abstract class PdfPageReference
{
    /**
     * How this reference names its page.
     */
    public abstract PdfPageReferenceType getReferenceType();
}
