/*
 * Reads a page tree into one flat list of page proxies. When /Kids is read, each child that is
 * itself a node with /Kids is loaded as another PdfPageTree, which flattens its own children the
 * same way, and that node's pages are spliced in at its place. /Count is then just the size of
 * this list, so it counts pages rather than direct children.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The page tree of a document: its pages in document order, each behind a proxy; the pages of the
 * inner /Pages nodes of a file are read into the one list.
 */
public class PdfPageTree extends CryptFilterDict
{
    private List<PdfObjectProxy> kids = new ArrayList<PdfObjectProxy>();

    @PdfProperty(flags = 8)
    public final PdfTypeEnum getType()
    {
        return PdfTypeEnum.PAGES;
    }

    @PdfProperty(flags = 8, elementClass = PdfObjectProxy.class)
    public final List<PdfObjectProxy> getKids()
    {
        return kids;
    }

    public final void setKids(List<PdfObjectProxy> value)
    {
        kids = value;
    }

    @PdfProperty(flags = 8)
    public final int getCount()
    {
        return kids.size();
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyInfo property,
            PdfPropertyContext context, Object value)
    {
        if (!name.equals("Kids"))
            return super.initializePropertyFromRealizedObject(document, name, property, context, value);
        // Appends to the existing list in order; for example Kids [A N], where N holds [B C],
        // yields [A B C] and a count of 3.
        for (Object kid : (List<?>)value)
        {
            XrefEntry entry = ((PdfObjectProxy)kid).getXrefEntry();
            // The raw file object is checked first only to tell an inner node from a page, before
            // either is loaded as a typed object.
            PdfObject node = document.getFileObject(entry.getID(), entry.getGeneration());
            if (node instanceof PdfDictionary && ((PdfDictionary)node).get("Kids") != null)
                kids.addAll(((PdfPageTree)document.getObject(entry.getID(), entry.getGeneration(), PdfPageTree.class)).getKids());
            else
                kids.add((PdfObjectProxy)kid);
        }
        return true;
    }
}
