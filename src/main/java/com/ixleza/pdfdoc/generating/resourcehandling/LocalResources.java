/*
 * The local resources of one page or template. It holds four local managers, one per resource
 * kind, and the shared document map that names their objects. Every manager names objects through
 * the same lookup on that map. An object first seen anywhere in the document gets a new name; seen
 * again, it gets the name it already has. A page and a template can list the same object under the
 * same name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfLocalColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfLocalFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfFormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;
import com.ixleza.pdfdoc.midlevel.PdfFont;

import java.util.Map;

/**
 * The resources one page or template uses, by local name. The names come from the document's
 * resource map, which the pages and templates of one document share: an object keeps its name
 * wherever it is used, and no two objects get the same name.
 */
public class LocalResources
{
    private final Map<Object, String> documentResourceMap;
    private final ImportResourceInfo importResourceInfo;
    private final PdfLocalFontManager fonts;
    private final PdfLocalImageManager images;
    private final PdfLocalTemplateManager templates;
    private final PdfLocalColorSpaceManager colorSpaces;

    /**
     * @param documentResourceMap the names the document's resource objects have got so far
     * @param importResourceInfo what an imported page or template brings along, or null
     */
    public LocalResources(Map<Object, String> documentResourceMap, ImportResourceInfo importResourceInfo)
    {
        // Without the shared map, names could not stay unique across the document, so a null map
        // is rejected at once.
        if (documentResourceMap == null)
        {
            throw new IllegalArgumentException("Local resources need the document's resource map");
        }
        this.documentResourceMap = documentResourceMap;
        this.importResourceInfo = importResourceInfo;
        fonts = new PdfLocalFontManager(this.<PdfFont>namer());
        images = new PdfLocalImageManager(this.<PdfImageHolder>namer());
        templates = new PdfLocalTemplateManager(this.<PdfFormHolder>namer());
        colorSpaces = new PdfLocalColorSpaceManager(this.<PdfColorSpaceHolder>namer());
    }

    /**
     * Each manager gets its own typed factory, but all of them read and write the one map.
     */
    private <T> ResourceFactory<T> namer()
    {
        return (resource, prefix) -> {
            String name = documentResourceMap.get(resource);
            if (name == null)
            {
                // A new name is the prefix plus the map size plus one: with two objects already
                // named, a new object with prefix "F" becomes "F3". The map only grows here, so
                // numbers keep rising and names of different prefixes never share a number.
                name = prefix + (documentResourceMap.size() + 1);
                documentResourceMap.put(resource, name);
            }
            return name;
        };
    }

    public final Map<Object, String> getDocumentResourceMap()
    {
        return documentResourceMap;
    }

    public final PdfLocalFontManager getFonts()
    {
        return fonts;
    }

    public final PdfLocalImageManager getImages()
    {
        return images;
    }

    public final PdfLocalTemplateManager getTemplates()
    {
        return templates;
    }

    public final PdfLocalColorSpaceManager getColorSpaces()
    {
        return colorSpaces;
    }
}
