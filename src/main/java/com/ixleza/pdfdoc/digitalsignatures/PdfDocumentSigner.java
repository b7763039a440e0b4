/*
 * Holds the document read from a file that signing works on; the code here keeps it and returns
 * it, nothing more.
 */
package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.midlevel.PdfDocument;

/**
 * Signs a PDF document that has been read from a file.
 */
public class PdfDocumentSigner
{
    private final PdfDocument document;

    public PdfDocumentSigner(PdfDocument document)
    {
        this.document = document;
    }

    /**
     * The document being signed.
     */
    public final PdfDocument getDocument()
    {
        return document;
    }
}
