/*
 * A record that counts the pages still to use a source document and holds the document once it is
 * opened.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;

/**
 * A source document shared by pages: the pages still to take it, and the document once opened.
 */
class CachedDocument
{
    int uses;
    PdfDocument doc;
}
