/*
 * Exercises RepairPolicies' two decisions: isProblemAllowable, whether a problem is accepted at
 * all, and repairClassifier, whether it is repaired. Both first ask the selector set on
 * RepairOptions and only use their own rule when no options are given, no selector is set, or the
 * selector answers DEFAULT. Acceptance then goes by the problem's kind and name, repair by its
 * severity against the allowed maximum.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.PdfRepairSeverity;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;

import org.junit.jupiter.api.Test;

class RepairPoliciesTest {
    /**
     * A StructureProblem named "x" with the given consequences; its repair step is null because
     * these tests only classify and never repair.
     */
    static Problem<Object, Object> structure(Object consequences) {
        return new StructureProblem<>(null, "x", "d", consequences, null, null);
    }

    @Test
    void problemIsAcceptedByTheSelectorFirstThenByItsKind() {
        RepairOptions options = new RepairOptions();
        BaseProblem property = new PropertyValueProblem<>(null, "x", "d", null, null, null);
        // Without options every problem is rejected.
        assertEquals(ProblemAction.REJECT, RepairPolicies.isProblemAllowable(null, null, this, property));
        // With options but no selector, a property value problem is accepted by its kind.
        assertEquals(ProblemAction.ACCEPT, RepairPolicies.isProblemAllowable(null, options, this, property));
        // a structure or array problem of a name the policies do not know is an error
        assertThrows(PdfException.class, () -> RepairPolicies.isProblemAllowable(null, options, this, structure(null)));
        assertThrows(PdfException.class, () -> RepairPolicies.isProblemAllowable(null, options, this,
                new ArrayProblem<>(null, "x", "d", null, null, null)));

        // The selector rejects only the property problem and defers on all others.
        options.setProblemSelector((source, problem) -> problem == property ? ProblemAction.REJECT : ProblemAction.DEFAULT);
        assertEquals(ProblemAction.REJECT, RepairPolicies.isProblemAllowable(null, options, this, property));
        // DEFAULT falls through to the kind rule, which still throws for the unknown structure
        // name.
        assertThrows(PdfException.class, () -> RepairPolicies.isProblemAllowable(null, options, this, structure(null)));
    }

    @Test
    void repairIsMadeUnlessItIsMoreSevereThanAllowed() {
        RepairOptions options = new RepairOptions();
        Problem<Object, Object> serious = structure(PdfRepairConsequences.serious("s"));
        Problem<Object, Object> minor = structure(PdfRepairConsequences.minor("m"));
        // Without options, or with no severity limit set, even a serious problem is repaired.
        assertEquals(RepairAction.REPAIR, RepairPolicies.repairClassifier(null, null, this, serious));
        assertEquals(RepairAction.REPAIR, RepairPolicies.repairClassifier(null, options, this, serious));

        options.setMaximumAllowableSeverity(PdfRepairSeverity.MINOR);
        // With MINOR as the limit, a serious problem is left unrepaired, a minor one is repaired,
        // and one without consequences is repaired too.
        assertEquals(RepairAction.NO_REPAIR, RepairPolicies.repairClassifier(null, options, this, serious));
        assertEquals(RepairAction.REPAIR, RepairPolicies.repairClassifier(null, options, this, minor));
        assertEquals(RepairAction.REPAIR, RepairPolicies.repairClassifier(null, options, this, structure(null)));

        // A selector answering REPAIR overrides the severity limit for the serious problem.
        options.setRepairSelector((source, problem) -> problem == serious ? RepairAction.REPAIR : RepairAction.DEFAULT);
        assertEquals(RepairAction.REPAIR, RepairPolicies.repairClassifier(null, options, this, serious));
    }
}
