/*
 * Holds a drawing template, which must not be null, together with the holder of the form XObject
 * made for it.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A template resource: a drawing template, and the form XObject made for it once it is used.
 */
public class PdfTemplateResource extends PdfResource
{
    private final DrawingTemplate template;
    /**
     * Null until setFormHolder is first called.
     */
    private PdfFormHolder formHolder;

    public PdfTemplateResource(DrawingTemplate template)
    {
        if (template == null)
        {
            throw new IllegalArgumentException("A template resource needs its template");
        }
        this.template = template;
    }

    public final DrawingTemplate getTemplate()
    {
        return template;
    }

    public final PdfFormHolder getFormHolder()
    {
        return formHolder;
    }

    public final void setFormHolder(PdfFormHolder value)
    {
        formHolder = value;
    }
}
