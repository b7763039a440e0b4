/*
 * The base of actions, which converts them both ways with midlevel actions. Subclasses write
 * themselves out with toMLPdfAction. fromMLPdfAction picks the subclass that matches the type of
 * an action read from a document. Validation adds nothing unless a subclass overrides it.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.NamedAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

/**
 * Something done when a bookmark (or another element of a document) is activated.
 */
public abstract class PdfAction
{
    /**
     * The kind of this action.
     */
    public abstract PdfActionType getActionType();

    /**
     * Internal method. Creates the midlevel action that this action is written as.
     * @param catalog the catalog of the document being written
     * @param writer the writer of the document
     */
    @AtalaInternal
    public abstract com.ixleza.pdfdoc.midlevel.PdfAction toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer);

    /**
     * Adds the problems of this action to the list; an action has none unless it says otherwise.
     */
    public void validate(ProblemList problems, RepairContext context)
    {
    }

    /**
     * Internal method. Creates the action that a midlevel action read from a document stands for.
     * @return the action, or null for an action of a kind not handled here
     */
    @AtalaInternal
    public static PdfAction fromMLPdfAction(PdfDocument document, com.ixleza.pdfdoc.midlevel.PdfAction action)
    {
        // A go-to action hands its destination to PdfGoToAction together with the document, which
        // is passed through so the destination can be turned into a page.
        if (action instanceof GoToAction)
            return PdfGoToAction.fromMLPdfDestination(document, ((GoToAction)action).getD());
        // Named and JavaScript actions keep only their name or script text.
        if (action instanceof NamedAction)
            return new PdfNamedAction(((NamedAction)action).getN());
        if (action instanceof JavaScriptAction)
            return new PdfJavaScriptAction(((JavaScriptAction)action).getJS());
        // Callers must expect null for any other kind of action.
        return null;
    }
}
