/*
 * Chooses between plain PDF output and PDF/A-1b output.
 */
package com.ixleza.pdfdoc;

/**
 * The kind of PDF document to write: plain, or PDF/A-1b.
 */
public enum PdfDocumentType
{
    PDF,
    PDF_A_1B
}
