package com.ixleza.pdfdoc.midlevel;

/**
 * The content of a page or form; it is written through its deferred stream object.
 */
public class ContentGraphics
{
    private final PdfObjectBase deferredStream = new PdfObjectBase();

    /**
     * The stream object that stands for this content in the file.
     */
    public final PdfObjectBase getDeferredStream()
    {
        return deferredStream;
    }
}
