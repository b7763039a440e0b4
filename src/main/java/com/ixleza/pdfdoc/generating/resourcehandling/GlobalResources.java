/*
 * One set of document-wide resource managers: templates, images, fonts and colour spaces. Each is
 * made once, and each getter returns that same instance. Resources registered through a manager
 * stay for the life of the document, where page and template renderers look them up by name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/**
 * The resources of a generated document, which its pages and templates refer to by name:
 * templates, images, fonts and colour spaces.
 */
public class GlobalResources
{
    private final PdfTemplateManager templates = new PdfTemplateManager();
    private final PdfImageManager images = new PdfImageManager();
    private final PdfFontManager fonts = new PdfFontManager();
    private final PdfColorSpaceManager colorSpaces = new PdfColorSpaceManager();

    public final PdfTemplateManager getTemplates()
    {
        return templates;
    }

    public final PdfImageManager getImages()
    {
        return images;
    }

    public final PdfFontManager getFonts()
    {
        return fonts;
    }

    public final PdfColorSpaceManager getColorSpaces()
    {
        return colorSpaces;
    }
}
