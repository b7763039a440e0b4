/*
 * Represents a jump to a page and converts it both ways with the midlevel GoToAction.
 * toMLPdfAction builds an action with an empty destination and, for an indexed page, queues a
 * DestinationResolver on the catalog that gets that same destination object. fromMLPdfDestination
 * turns a destination read from a document back into an indexed reference. validate checks an
 * indexed target against the page count of a PdfRepairContext and offers TO_LAST_PAGE, which
 * rewrites the index in place on the reference object.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageReference;
import com.ixleza.pdfdoc.PdfPageReferenceType;
import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.DestinationResolver;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDestination;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * An action that goes to a page of the document.
 */
public class PdfGoToAction extends PdfAction
{
    /**
     * The reference object is never replaced, but TO_LAST_PAGE changes the index inside an indexed
     * reference, so anything else holding the same object sees the change.
     */
    private final PdfPageReference target;

    public PdfGoToAction(PdfPageReference target)
    {
        this.target = target;
    }

    /**
     * The page the action goes to.
     */
    public final PdfPageReference getTarget()
    {
        return target;
    }

    @Override
    public PdfActionType getActionType()
    {
        return PdfActionType.GO_TO;
    }

    /**
     * Internal method. Creates a go-to action whose destination is pointed at the page once the
     * catalog's pages are all known.
     */
    @AtalaInternal
    @Override
    public com.ixleza.pdfdoc.midlevel.PdfAction toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer)
    {
        GoToAction action = new GoToAction();
        // The destination starts empty; the resolver queued below is given this same object, and
        // for a reference that is not indexed nothing here fills it.
        action.setD(new PdfDestination());
        if (target.getReferenceType() == PdfPageReferenceType.INDEXED)
            catalog.getToDo().add(new DestinationResolver(catalog, ((PdfIndexedPageReference)target).getPageIndex(), null, action.getD()));
        return action;
    }

    /**
     * Internal method. Creates the action going to the page of a destination read from a document.
     * @return the action, or null when the destination names no page of the document
     */
    @AtalaInternal
    public static PdfGoToAction fromMLPdfDestination(PdfDocument document, PdfDestination destination)
    {
        PdfCatalog catalog = document.getCatalog();
        if (destination != null && destination.getDestName() != null)
            destination = destination.flattenNamedDestination(catalog);
        if (destination == null || destination.getPage() == null)
            return null;
        // Only a page listed directly among the kids of the catalog's pages object is found;
        // indexOf compares with equals, and a page not in that list gives -1 and so null. Example:
        // the destination's page is the third kid, so the result is a reference to page index 2.
        int index = catalog.getPages().getKids().indexOf(destination.getPage());
        return index < 0 ? null : new PdfGoToAction(new PdfIndexedPageReference(index));
    }

    /**
     * Reports a page index past the last page of the context's document; the repair goes to the
     * last page instead.
     */
    @Override
    public void validate(ProblemList problems, RepairContext context)
    {
        PdfRepairContext pdfContext = TypeCast.as(context, PdfRepairContext.class);
        // Contexts the cast does not turn into a PdfRepairContext, and page references that are
        // not indexed, are not checked.
        if (pdfContext == null || target.getReferenceType() != PdfPageReferenceType.INDEXED)
            return;
        PdfIndexedPageReference page = (PdfIndexedPageReference)target;
        // Valid indices run from 0 to the page count minus one, so index 5 in a 5-page document is
        // reported; only the upper end is tested here.
        if (page.getPageIndex() >= pdfContext.getPageCount())
            pdfContext.reportProblem(this, new Problem<PdfIndexedPageReference, PdfRepairContext>(page, "PageIndexOutOfRange",
                "The action goes to page index " + page.getPageIndex() + " of a document of " + pdfContext.getPageCount() + " pages.",
                PdfRepairConsequences.minor("The action goes to the last page."), pdfContext, TO_LAST_PAGE), problems);
    }

    private static final ReparationMechanism<PdfIndexedPageReference, PdfRepairContext> TO_LAST_PAGE =
        new ReparationMechanism<PdfIndexedPageReference, PdfRepairContext>()
        {
            @Override
            public void task(Problem<PdfIndexedPageReference, PdfRepairContext> problem, PdfRepairContext context)
            {
                // Rewrites the reference's index to the last page; with zero pages, max keeps it
                // at 0 instead of -1. Example: 3 pages give index 2.
                problem.getSource().setPageIndex(Math.max(context.getPageCount() - 1, 0));
            }
        };
}
