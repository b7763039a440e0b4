/*
 * Holds script text and hands it unchanged to a midlevel JavaScriptAction when the document is
 * written.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * An action that runs a script.
 */
public class PdfJavaScriptAction extends PdfAction
{
    private final String code;

    public PdfJavaScriptAction(String code)
    {
        this.code = code;
    }

    /**
     * The script.
     */
    public final String getCode()
    {
        return code;
    }

    @Override
    public PdfActionType getActionType()
    {
        return PdfActionType.JAVA_SCRIPT;
    }

    @AtalaInternal
    @Override
    public com.ixleza.pdfdoc.midlevel.PdfAction toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer)
    {
        // The catalog and writer are not used; each call builds a new midlevel action from the
        // stored text.
        return new JavaScriptAction(code);
    }
}
