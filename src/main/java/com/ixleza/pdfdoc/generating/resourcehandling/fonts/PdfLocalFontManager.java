/*
 * Resolves a page's or template's font names to the document's fonts and hands back each font's
 * shared dictionary. It also records, per font name, which characters have been drawn. A usage set
 * is created on first request and kept for the manager's lifetime, so callers add to the set they
 * get back.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceFactory;
import com.ixleza.pdfdoc.generating.utilities.CharBitSet;
import com.ixleza.pdfdoc.midlevel.PdfFont;

import java.util.HashMap;
import java.util.Map;

/**
 * The fonts a page or template uses, with the characters drawn in each.
 */
public class PdfLocalFontManager extends PdfLocalResourceManager<PdfFont>
{
    /**
     * One set per font name, created by getGlyphUsage.
     */
    private final Map<String, CharBitSet> glyphUsage = new HashMap<String, CharBitSet>();

    public PdfLocalFontManager(ResourceFactory<PdfFont> resourceFactory)
    {
        super(resourceFactory);
    }

    /**
     * The characters drawn in the font of that name so far.
     */
    public CharBitSet getGlyphUsage(String fontName)
    {
        // An unseen font name gets an empty set stored at once, so later calls return that same
        // object.
        CharBitSet used = glyphUsage.get(fontName);
        if (used == null)
        {
            used = new CharBitSet();
            glyphUsage.put(fontName, used);
        }
        return used;
    }

    @Override
    protected PdfFont makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources)
    {
        // Assumes the font is registered; hasResource is the check for it.
        return globalResources.getFonts().get(resourceName).getMLPdfFont();
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources globalResources)
    {
        return globalResources.getFonts().contains(resourceName);
    }

    @Override
    protected String getPrefix()
    {
        return "F";
    }
}
