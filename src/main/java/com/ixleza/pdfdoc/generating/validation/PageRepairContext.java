/*
 * Decides, problem by problem, whether to repair the objects on one page: repairThisProblem asks
 * RepairPolicies.repairClassifier and repairs only on a REPAIR answer. The page is kept for
 * callers and plays no part in the decision.
 */
package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfRepairContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.repair.RepairPolicies;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;

/**
 * The repair context of the objects on a page (its annotations): a problem is repaired as the
 * document's repair options decide.
 */
public class PageRepairContext extends PdfRepairContext
{
    private final BasePage page;

    /**
     * @param document the document of the page: a PdfDocument or a PdfGeneratedDocument
     * @param page the page the objects are on
     */
    public PageRepairContext(Object document, BasePage page)
    {
        super(document);
        this.page = page;
    }

    public final BasePage getPage()
    {
        return page;
    }

    @Override
    protected boolean repairThisProblem(Object source, BaseProblem problem, RepairOptions options)
    {
        // The document goes through TypeCast.as to PdfDocument before classification; any answer
        // other than REPAIR means no repair.
        return RepairPolicies.repairClassifier(TypeCast.as(getDoc(), PdfDocument.class), options, source, problem)
            == RepairAction.REPAIR;
    }
}
