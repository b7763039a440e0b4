/*
 * Defers loading a page object until getPage is first called, and then keeps it. A proxy either
 * carries an xref entry that is read on demand, or, when made by emptyPage, holds a page made in
 * memory and no entry. It may also point at the proxy of another document it was made from.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Stands for an object of a document, a page in general, that is loaded only when asked for.
 */
public class PdfObjectProxy
{
    private final PdfDocument document;
    private final XrefEntry xrefEntry;
    private final PdfObjectProxy sourceProxy;
    /**
     * Null until first read; emptyPage fills it at once, so that proxy never reads from the
     * document.
     */
    private MidLevelPdfPage page;

    public PdfObjectProxy(PdfDocument document, XrefEntry xrefEntry)
    {
        this(document, xrefEntry, null);
    }

    /**
     * A proxy in a document that was made from another document's object, which the source proxy stands for.
     */
    public PdfObjectProxy(PdfDocument document, XrefEntry xrefEntry, PdfObjectProxy sourceProxy)
    {
        this.document = document;
        this.xrefEntry = xrefEntry;
        this.sourceProxy = sourceProxy;
    }

    /**
     * A proxy for a page of no file: a new empty page.
     */
    public static PdfObjectProxy emptyPage(PdfDocument document)
    {
        PdfObjectProxy proxy = new PdfObjectProxy(document, null);
        proxy.page = new MidLevelPdfPage();
        return proxy;
    }

    public final XrefEntry getXrefEntry()
    {
        return xrefEntry;
    }

    /**
     * The page this proxy stands for, read from the document the first time.
     */
    public final MidLevelPdfPage getPage()
    {
        // With neither an entry nor a page, null is returned and nothing is read.
        if (page == null && xrefEntry != null)
            page = (MidLevelPdfPage)document.getObject(xrefEntry.getID(), xrefEntry.getGeneration(), MidLevelPdfPage.class);
        return page;
    }

    /**
     * The proxy this one was made from, or this proxy itself.
     */
    public final PdfObjectProxy getSourceProxy()
    {
        return sourceProxy == null ? this : sourceProxy;
    }
}
