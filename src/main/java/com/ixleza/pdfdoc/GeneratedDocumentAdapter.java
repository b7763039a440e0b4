/*
 * Passes page count and repair options straight through to a document being generated.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * Adapts a document being generated.
 */
final class GeneratedDocumentAdapter implements DocumentAdapter
{
    private final PdfGeneratedDocument document;

    GeneratedDocumentAdapter(PdfGeneratedDocument document)
    {
        this.document = document;
    }

    public int getPageCount()
    {
        // Counts the pages in the generated document's list at the moment of the call.
        return document.getPages().size();
    }

    public RepairOptions getRepairOptions()
    {
        return document.getRepairOptions();
    }
}
