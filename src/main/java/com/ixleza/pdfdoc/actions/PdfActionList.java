/*
 * Holds the actions of a bookmark in order and converts them both ways. On reading, it turns the
 * action of an outline item, or failing that its destination, into a single-item list. On writing,
 * it chains the actions through /Next. Validation runs over each action in turn.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.BookmarkRepairContext;
import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions done, in order, when a bookmark is activated.
 */
public class PdfActionList extends ArrayList<PdfAction> implements Validatable
{
    private static final long serialVersionUID = 1L;

    /**
     * Internal method. Creates the actions of an outline item read from a document: its action, or
     * else the going to its destination.
     * @return the actions, or null when the item has none that is handled here
     */
    @AtalaInternal
    public static PdfActionList fromMLPdfOutlineItem(PdfDocument document, PdfOutlineItem item)
    {
        // An explicit action takes priority over /Dest; an item with neither yields null.
        PdfAction action = item.getA() != null ? PdfAction.fromMLPdfAction(document, item.getA())
            : item.getDest() != null ? PdfGoToAction.fromMLPdfDestination(document, item.getDest()) : null;
        // A null here also covers an action of a kind that fromMLPdfAction does not handle.
        if (action == null)
            return null;
        PdfActionList actions = new PdfActionList();
        actions.add(action);
        return actions;
    }

    /**
     * Internal method. Creates the midlevel action of the first action, followed (/Next) by those
     * of the others.
     * @return the action, or null when the list is empty
     */
    @AtalaInternal
    public com.ixleza.pdfdoc.midlevel.PdfAction toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer)
    {
        if (isEmpty())
            return null;
        // The list [A, B, C] writes A with /Next [B, C]; a single action gets no /Next entry.
        com.ixleza.pdfdoc.midlevel.PdfAction first = get(0).toMLPdfAction(catalog, writer);
        List<com.ixleza.pdfdoc.midlevel.PdfAction> next = new ArrayList<com.ixleza.pdfdoc.midlevel.PdfAction>();
        for (int i = 1; i < size(); i++)
            next.add(get(i).toMLPdfAction(catalog, writer));
        if (!next.isEmpty())
            first.getExtraEntries().put("Next", next);
        return first;
    }

    public RepairContext makeRepairContext(Object source)
    {
        // Reuses a PDF repair context it is given, so nested validation shares one context; any
        // other source, such as a document, is wrapped in a bookmark context.
        if (source instanceof PdfRepairContext)
            return (PdfRepairContext)source;
        return new BookmarkRepairContext(source);
    }

    public void validate(ProblemList problems, RepairContext context)
    {
        // Actions are validated in list order, all into the same problem list.
        for (PdfAction action : this)
            action.validate(problems, context);
    }
}
