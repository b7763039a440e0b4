/*
 * Kept until the catalog's pages are all known; resolve then picks the page by index from the
 * catalog's list of page kids and sets it on the destination.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.List;

/**
 * Points a destination that names its page by number at that page of the catalog, once the
 * catalog's pages are all known (see {@link PdfCatalog#getToDo()}).
 */
public class DestinationResolver
{
    private final PdfCatalog catalog;
    private final int pageNumber;
    private final PdfDestination destination;

    /**
     * @param catalog the catalog whose pages are counted
     * @param pageNumber the page's number, 0 for the first page
     * @param document the document the destination was read from
     * @param destination the destination to point at the page
     */
    public DestinationResolver(PdfCatalog catalog, int pageNumber, PdfDocument document, PdfDestination destination)
    {
        this.catalog = catalog;
        this.pageNumber = pageNumber;
        this.destination = destination;
    }

    /**
     * Sets the destination's page; a number past the pages leaves it without one.
     */
    public final void resolve()
    {
        List<PdfObjectProxy> pages = catalog.getPages().getKids();
        // A negative number or one past the last page is ignored silently. For example, with 3
        // pages, numbers 0 to 2 are set and 3 is left alone.
        if (pageNumber >= 0 && pageNumber < pages.size())
            destination.setPage(pages.get(pageNumber));
    }
}
