package com.ixleza.pdfdoc.midlevel;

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

    @Override
    public Object getResource(ResourceType type, String name)
    {
        Map<String, Object> named = getResourceClass(type);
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
