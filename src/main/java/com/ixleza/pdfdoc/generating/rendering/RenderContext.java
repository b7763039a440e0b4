/*
 * An immutable pair of values for annotation export. It holds the proxy of the midlevel page being
 * written and, for an imported page, the import information. A new one is made for each page
 * before that page's annotations are projected.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.PdfObjectProxy;

/**
 * What projecting a page's annotations onto their midlevel objects needs to know about the page
 * being written: its midlevel page and what it brought along if it was imported.
 */
public class RenderContext
{
    /**
     * Both fields are set once in the constructor; the import information can be null.
     */
    private final PdfObjectProxy proxy;
    private final ImportResourceInfo pageImportResourceInfo;

    public RenderContext(PdfObjectProxy proxy, ImportResourceInfo pageImportResourceInfo)
    {
        this.proxy = proxy;
        this.pageImportResourceInfo = pageImportResourceInfo;
    }

    /**
     * The proxy of the midlevel page being written.
     */
    public final PdfObjectProxy getProxy()
    {
        return proxy;
    }

    /**
     * What the page brought along from the document it was imported from, or null.
     */
    public final ImportResourceInfo getPageImportResourceInfo()
    {
        return pageImportResourceInfo;
    }
}
