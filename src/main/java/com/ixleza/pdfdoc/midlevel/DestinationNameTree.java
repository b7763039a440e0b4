/*
 * Finds a destination by name through a recursive, depth-first walk of the tree, resolving
 * indirect references at each step. Each step carries the xref entry of the object it came from,
 * so each value is read in the context of its own object.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The destinations of a document by name, as the /Dests name tree of the /Names dictionary holds
 * them (ISO 32000-1 7.9.6): leaves hold /Names pairs of key and value, other nodes /Kids, and the
 * nodes below the root the /Limits of their keys.
 */
public class DestinationNameTree extends NamedDestinations
{
    @Override
    PdfDestination lookUp(PdfDictionary node, String name, XrefEntry xref)
    {
        PdfArray limits = array(node.get("Limits"), xref);
        // A node whose /Limits range cannot hold the name is skipped along with its whole subtree.
        // The comparison is plain String.compareTo.
        if (limits != null && (name.compareTo(key(limits.get(0), xref)) < 0 || name.compareTo(key(limits.get(1), xref)) > 0))
            return null;
        PdfArray names = array(node.get("Names"), xref);
        // Pairs are read two at a time; a trailing key that has no value is ignored.
        for (int i = 0; names != null && i + 1 < names.length(); i += 2)
        {
            if (name.equals(key(names.get(i), xref)))
                return new PdfDestination(names.get(i + 1), getDocument(), xref);
        }
        PdfArray kids = array(node.get("Kids"), xref);
        for (int i = 0; kids != null && i < kids.length(); i++)
        {
            // A fresh holder for each kid lets dereferencing report that kid's own xref entry,
            // which is then used to read its subtree.
            AtomicReference<XrefEntry> kidEntry = new AtomicReference<XrefEntry>(xref);
            PdfObject kid = getDocument().dereferenceFileObjectIfNeeded(kids.get(i), kidEntry);
            // Kids that do not resolve to a dictionary are skipped, not treated as errors.
            PdfDestination found = kid instanceof PdfDictionary ? lookUp((PdfDictionary)kid, name, kidEntry.get()) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private PdfArray array(PdfObject value, XrefEntry xref)
    {
        PdfObject obj = getDocument().dereferenceFileObjectIfNeeded(value, new AtomicReference<XrefEntry>(xref));
        return obj instanceof PdfArray ? (PdfArray)obj : null;
    }

    private String key(PdfObject value, XrefEntry xref)
    {
        return (String)PdfObjectWriter.fromFilePdfObject(getDocument(), value, String.class, true, xref);
    }
}
