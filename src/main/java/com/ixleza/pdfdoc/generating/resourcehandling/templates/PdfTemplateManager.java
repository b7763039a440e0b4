/*
 * Registers drawing templates as document resources under caller-chosen names, each wrapped in a
 * PdfTemplateResource that can later hold its form XObject.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * The template resources of a document, by the names the program gives them.
 */
public class PdfTemplateManager extends PdfResourceManager<PdfTemplateResource>
{
    /**
     * Adds a template under a name no other template has.
     * @throws IllegalArgumentException when the name is taken
     */
    public void add(String name, DrawingTemplate template)
    {
        add(name, new PdfTemplateResource(template));
    }
}
