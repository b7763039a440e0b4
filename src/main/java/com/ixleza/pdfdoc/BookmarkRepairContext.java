/*
 * Decides for each bookmark problem whether to repair it, by asking the shared repair policies
 * with the document and its repair options.
 */
package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.repair.RepairPolicies;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;

/**
 * The repair context of the bookmarks of a document (and of their actions): a problem is repaired
 * as the document's repair options decide.
 */
public class BookmarkRepairContext extends PdfRepairContext
{
    /**
     * @param document the document the bookmarks belong to: a PdfDocument or a PdfGeneratedDocument
     */
    public BookmarkRepairContext(Object document)
    {
        super(document);
    }

    @Override
    protected boolean repairThisProblem(Object source, BaseProblem problem, RepairOptions options)
    {
        // Only a REPAIR classification returns true; any other action leaves the problem
        // unrepaired.
        return RepairPolicies.repairClassifier(TypeCast.as(getDoc(), PdfDocument.class), options, source, problem)
            == RepairAction.REPAIR;
    }
}
