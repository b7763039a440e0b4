package com.ixleza.pdfdoc;

/**
 * The ways a page reference names its page.
 */
public enum PdfPageReferenceType
{
    /** By the index of the page in the document, 0 for the first page. */
    INDEXED
}
