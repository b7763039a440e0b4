/*
 * Holds the name of an action a viewer defines and writes it as the N entry of a midlevel
 * NamedAction.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.NamedAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * An action that a viewer knows by name (such as going to the next page).
 */
public class PdfNamedAction extends PdfAction
{
    private final String name;

    public PdfNamedAction(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    @Override
    public PdfActionType getActionType()
    {
        return PdfActionType.NAMED;
    }

    @AtalaInternal
    @Override
    public com.ixleza.pdfdoc.midlevel.PdfAction toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer)
    {
        // A new midlevel action is built on each call; the name is passed through exactly as
        // given, null included, and the catalog and writer go unused.
        NamedAction action = new NamedAction();
        action.setN(name);
        return action;
    }
}
