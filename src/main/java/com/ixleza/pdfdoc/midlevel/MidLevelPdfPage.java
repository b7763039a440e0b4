/*
 * Models a page dictionary for writing and for resource lookup. Annotated getters expose its
 * entries, and writeCustomProperty takes over the /Annots entry to write each annotation as a
 * reference. The ResourceSource methods answer name lookups from the page's resource maps. Type
 * always reads PAGE; resources, media box, contents and parent stay null until set.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of a document, with the resources its content uses.
 */
public class MidLevelPdfPage extends CryptFilterDict implements ResourceSource
{
    private PdfPageTree parent;
    private java.awt.geom.Rectangle2D.Float mediaBox;
    private PdfObjectBase contents;
    private MLPdfResources pageResources;
    /**
     * Starts empty, and an empty list makes writeCustomProperty write no /Annots entry.
     */
    private List<PdfAnnotationBase> annots = new ArrayList<PdfAnnotationBase>();

    @PdfProperty(flags = 4)
    public final MLPdfResources getResources()
    {
        return pageResources;
    }

    public final void setResources(MLPdfResources value)
    {
        pageResources = value;
    }

    @PdfProperty(flags = 8)
    public final PdfTypeEnum getType()
    {
        return PdfTypeEnum.PAGE;
    }

    @PdfProperty(flags = 9)
    public final PdfPageTree getParent()
    {
        return parent;
    }

    public final void setParent(PdfPageTree value)
    {
        parent = value;
    }

    @PdfProperty(flags = 4)
    public final java.awt.geom.Rectangle2D.Float getMediaBox()
    {
        return mediaBox;
    }

    public final void setMediaBox(java.awt.geom.Rectangle2D.Float value)
    {
        mediaBox = value;
    }

    @PdfProperty(flags = 5)
    public final PdfObjectBase getContents()
    {
        return contents;
    }

    public final void setContents(PdfObjectBase value)
    {
        contents = value;
    }

    /**
     * The annotations of the page, written as references.
     */
    @PdfProperty(flags = 4, elementClass = PdfAnnotationBase.class)
    public final List<PdfAnnotationBase> getAnnots()
    {
        return annots;
    }

    public final void setAnnots(List<PdfAnnotationBase> value)
    {
        annots = value;
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException
    {
        // Returning false leaves any other property, and an empty annotation list, to the default
        // writing. Returning true means the entry has been written here.
        if (!name.equals("Annots") || annots.isEmpty())
            return false;
        writeName(name, ofObject, toDocument);
        toDocument.getWriter().print("[");
        for (PdfAnnotationBase annot : annots)
            writeReferencedObject(annot, ofObject, toDocument);
        toDocument.getWriter().print("] ");
        return true;
    }

    @Override
    public Object getResource(ResourceType type, String name)
    {
        Map<String, Object> named = getResourceClass(type);
        // Returns null when the page has no resources, the category has no map, or the name is
        // absent.
        return named == null ? null : named.get(name);
    }

    /**
     * The XObjects, fonts or colour spaces of the page's resources, by name; null for the other
     * categories or a page without resources.
     */
    @Override
    public Map<String, Object> getResourceClass(ResourceType type)
    {
        if (pageResources == null)
            return null;
        switch (type)
        {
            case X_OBJECT:
                // These are the resources' own maps, not copies, so changes made through them
                // change the page's resources.
                return pageResources.getXObject();
            case FONT:
                return pageResources.getFont();
            case COLOR_SPACE:
                return pageResources.getColorSpace();
            default:
                return null;
        }
    }
}
