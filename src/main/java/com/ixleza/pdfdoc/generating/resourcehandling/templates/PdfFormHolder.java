/*
 * Keeps the form XObject of a template resource, so every page that uses the template refers to
 * one object.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.midlevel.MLPdfForm;

/**
 * The form XObject made for a template resource; it is made once and used on every page.
 */
public class PdfFormHolder
{
    private final MLPdfForm form;

    public PdfFormHolder(MLPdfForm form)
    {
        this.form = form;
    }

    public final MLPdfForm getForm()
    {
        return form;
    }
}
