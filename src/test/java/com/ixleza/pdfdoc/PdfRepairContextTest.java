/*
 * Checks PdfRepairContext.reportProblem through a subclass whose repairThisProblem returns a fixed
 * answer. With no repair options on the document nothing is reported. With options set, a problem
 * the context declines is neither fired nor listed, while one it accepts is added to the list and
 * fired to the listeners with the context as source, and reportProblem returns true. A null
 * problem and an owner that is no document are refused.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PdfRepairContextTest {
    /**
     * Builds a context whose decision to repair is fixed by repair, so each branch of
     * reportProblem can be reached.
     */
    static PdfRepairContext context(Object document, boolean repair) {
        return new PdfRepairContext(document) {
            @Override
            protected boolean repairThisProblem(Object o, BaseProblem problem, RepairOptions options) {
                return repair;
            }
        };
    }

    @Test
    void reportedProblemIsFiredAndListedOnlyWhenItIsToBeRepaired() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        BaseProblem problem = new Problem<>(doc, "x", "d", null, null, null);
        ProblemList list = new ProblemList();
        // The document has no repair options yet, so even a context that would repair returns
        // false.
        assertFalse(context(doc, true).reportProblem(doc, problem, list));

        RepairOptions options = new RepairOptions();
        List<ProblemEvent> events = new ArrayList<>();
        options.addProblemEncounteredListener(events::add);
        doc.setRepairOptions(options);
        assertFalse(context(doc, false).reportProblem(doc, problem, list));
        assertTrue(events.isEmpty() && list.isEmpty());

        PdfRepairContext context = context(doc, true);
        assertTrue(context.reportProblem(doc, problem, list));
        // Exactly this one problem is listed, so it is added once.
        assertEquals(List.of(problem), list);
        assertEquals(problem, events.get(0).getProblem());
        // The event's source is the context, not the document.
        assertEquals(context, events.get(0).getSource());

        assertThrows(IllegalArgumentException.class, () -> context.reportProblem(doc, null, list));
        assertThrows(IllegalArgumentException.class, () -> context(this, true));
    }
}
