/*
 * Passes page count and repair options straight through to a midlevel document read from a file.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * Adapts a document read from a file.
 */
final class PdfDocumentAdapter implements DocumentAdapter
{
    private final PdfDocument document;

    PdfDocumentAdapter(PdfDocument document)
    {
        this.document = document;
    }

    public int getPageCount()
    {
        return document.getPageCount();
    }

    public RepairOptions getRepairOptions()
    {
        return document.getRepairOptions();
    }
}
