/*
 * Links a page's or template's colour space names to the document's colour space resources. Names
 * are checked against the global colour spaces and resolved there, and a page uses the shared
 * holder of the global resource.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceFactory;

/**
 * The colour spaces a page or template uses.
 */
public class PdfLocalColorSpaceManager extends PdfLocalResourceManager<PdfColorSpaceHolder>
{
    public PdfLocalColorSpaceManager(ResourceFactory<PdfColorSpaceHolder> resourceFactory)
    {
        super(resourceFactory);
    }

    @Override
    protected PdfColorSpaceHolder makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources)
    {
        // Assumes the name is present; hasResource is the check for it.
        return globalResources.getColorSpaces().get(resourceName).getColorSpaceHolder();
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources globalResources)
    {
        return globalResources.getColorSpaces().contains(resourceName);
    }

    @Override
    protected String getPrefix()
    {
        // Same prefix as the names PdfColorSpaceManager generates for its resources.
        return "CS";
    }
}
