/*
 * Carries the page resource dictionary into export so that fonts used by an exported object end up
 * in it. aggregateFont first resolves the font through the page's local resources, then copies the
 * resolved entry into the dictionary when one is present.
 */
package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.MLPdfResources;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

/**
 * What exporting an object of a page needs besides the page's content: the resource dictionary
 * its resources go into.
 */
public class ExportContext
{
    private final MLPdfResources resources;

    /**
     * @param writer the writer of the document
     * @param resources the page's resource dictionary, or null while the page's resources are
     *    still gathered in its local resources
     * @param importResourceInfo what an imported page brought along, or null
     */
    public ExportContext(PdfDocumentWriter writer, MLPdfResources resources, ImportResourceInfo importResourceInfo)
    {
        this.resources = resources;
    }

    /**
     * Makes a document font one of the page's resources.
     * @return the font's name in the page's resources
     */
    public String aggregateFont(LocalResources localResources, GlobalResources globalResources, String fontName)
    {
        // The local resources give the name under which the document font is known on this page.
        String localName = localResources.getFonts().localResourceNameForGlobalResource(fontName, globalResources);
        // With no dictionary, only the local name is returned and the entry stays in the local
        // resources alone.
        if (resources != null)
            resources.getFont().put(localName, localResources.getFonts().getResources().get(localName));
        return localName;
    }
}
