/*
 * Keeps the dictionary it was read from, along with its document and cross-reference entry. This
 * lets destinations be built when they are asked for rather than when the file is read.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;

import java.util.List;

/**
 * The destinations of a document by name, as the catalog's /Dests dictionary (PDF 1.1) holds them.
 * Its entries are kept as extra entries; a destination is read from the file when it is looked up.
 */
public class NamedDestinations extends CryptFilterDict
{
    private PdfDocument document;
    private PdfDictionary source;
    private XrefEntry sourceEntry;

    @Override
    protected void initializePdfProperties(PdfDocument document, List<PropertyInfo> properties, PdfDictionary source,
            boolean inObjectStream, XrefEntry xref)
    {
        super.initializePdfProperties(document, properties, source, inObjectStream, xref);
        // Stored after the base reading so that lookUp can reach the source dictionary. Until this
        // runs, source is null and lookUp returns null.
        this.document = document;
        this.source = source;
        this.sourceEntry = xref;
    }

    /**
     * The destination of that name, or null when there is none (or nothing was read from a file).
     */
    public PdfDestination lookUp(String name)
    {
        return source == null ? null : lookUp(source, name, sourceEntry);
    }

    PdfDestination lookUp(PdfDictionary dict, String name, XrefEntry xref)
    {
        PdfObject value = dict.get(name);
        // Each call builds a new PdfDestination from the stored entry, read against the given
        // xref; nothing is cached.
        return value == null ? null : new PdfDestination(value, document, xref);
    }

    final PdfDocument getDocument()
    {
        return document;
    }
}
