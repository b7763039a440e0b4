/*
 * The one method through which each writable object emits its PDF text to the document writer it
 * is given.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/**
 * Something that writes itself in PDF syntax: as an indirect object when the writer holds a
 * reference to it, else in place.
 */
public interface PdfWritable
{
    void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException;
}
