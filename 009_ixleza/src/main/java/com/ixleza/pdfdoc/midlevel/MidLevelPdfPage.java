package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * A page of a document, with the resources its content uses.
 */
public class MidLevelPdfPage extends CryptFilterDict implements ResourceSource
{
    private final EnumMap<ResourceType, Map<String, Object>> resources = new EnumMap<ResourceType, Map<String, Object>>(ResourceType.class);
    private PdfPageTree parent;
    private java.awt.geom.Rectangle2D.Float mediaBox;
    private PdfObjectBase contents;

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

    @Override
    public Object getResource(ResourceType type, String name)
    {
        Map<String, Object> named = resources.get(type);
        return named == null ? null : named.get(name);
    }

    @Override
    public Object getResourceClass(ResourceType type)
    {
        return resources.get(type);
    }

    /**
     * Adds a resource under its name.
     */
    public final void putResource(ResourceType type, String name, Object resource)
    {
        Map<String, Object> named = resources.get(type);
        if (named == null)
            resources.put(type, named = new HashMap<String, Object>());
        named.put(name, resource);
    }

    /**
     * Writes the entries, then the resources put on the page as /Resources, each by reference.
     */
    @Override
    protected void writeProperties(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
    {
        super.writeProperties(xrefEntry, writer);
        if (resources.isEmpty())
            return;
        writeName("Resources", xrefEntry, writer);
        writer.getWriter().print("<<");
        for (Map.Entry<ResourceType, Map<String, Object>> category : resources.entrySet())
        {
            writeName(category.getKey().nameString(), xrefEntry, writer);
            writer.getWriter().print("<<");
            for (Map.Entry<String, Object> resource : category.getValue().entrySet())
            {
                writeName(resource.getKey(), xrefEntry, writer);
                writeReferencedObject(resource.getValue(), xrefEntry, writer);
            }
            writer.getWriter().print(">>");
        }
        writer.getWriter().print(">>");
    }
}
