/*
 * Decides, for a problem found in a PDF document, whether it may be accepted and whether it should
 * be repaired. isProblemAllowable first lets a caller-supplied problem selector decide, then
 * routes by problem type to a check that reads the matching options group. repairClassifier
 * likewise defers to a repair selector before comparing the problem's severity with the configured
 * maximum. Problem names and messages are compared against a string table built once when the
 * class loads.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import static com.ixleza.internals.reflection.TypeCast.as;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

@AtalaInternal
public class RepairPolicies {

	/**
	 * Filled once at class load; index 9 is matched against problem class names, indices 1, 2, 3,
	 * 5, 6, 7 and 8 against problem names, and 0 and 4 serve as exception messages.
	 */
	private static final String[] decodedStrings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/** Reverses the XOR encoding of a stored string. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with period five over character positions, so index 7 uses the same
			// key as index 2; since XOR with the same key undoes itself, running the method twice
			// returns the input.
			switch (index % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 126;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public static ProblemAction isProblemAllowable(PdfDocument document, RepairOptions options, Object mobj, BaseProblem baseProblem) {
		// Without options nothing is accepted, the opposite of repairClassifier, which repairs
		// everything when options are null.
		if (options == null) return ProblemAction.REJECT;	
		ProblemAction action = ProblemAction.DEFAULT;		
		if (options.getProblemSelector() != null)
			action = options.getProblemSelector().select(mobj, baseProblem);		
		// A selector answer other than DEFAULT overrides every built-in rule below.
		if (action != ProblemAction.DEFAULT)
			return action;		
		// PropertyValueProblem is tested before PropertyProblem, so a problem that casts to both
		// takes the value path; both paths return ACCEPT.
		PropertyValueProblem pvp = as(baseProblem, PropertyValueProblem.class);
		if (pvp != null) return propertyValueProblemAllowable(document, options.getPropertyOptions(), mobj, pvp);
        PropertyProblem pp = as(baseProblem, PropertyProblem.class);
        if (pp != null) return propertyProblemAllowable(document, options.getPropertyOptions(), mobj, pp);		
		StructureProblem sp = as(baseProblem, StructureProblem.class);
		if (sp != null) return structureProblemAllowable(document, options.getStructureOptions(), mobj, sp);		
		ArrayProblem ap = as(baseProblem, ArrayProblem.class);
		if (ap != null) return arrayProblemAllowable(document, options.getArrayOptions(), mobj, ap);
		// Name-tree problems are recognised by a fragment of the class name rather than a type
		// test, and they share the structure options.
		if (baseProblem.getClass().getName().contains(RepairPolicies.decodedStrings[9]))
            return namedTreeProblemAllowable(document, options.getStructureOptions(), mobj, baseProblem);
        // A problem matching none of the categories is rejected.
        return ProblemAction.REJECT;
    }

	private static ProblemAction toAction(boolean flag) {
		if (flag)	return ProblemAction.ACCEPT;
		return ProblemAction.REJECT;
	}

    /** Decides repair policy for a name tree problem */
	private static ProblemAction namedTreeProblemAllowable(PdfDocument document, StructureRepairOptions options, Object mobj, BaseProblem baseProblem) {
        if (baseProblem.getName().equals(RepairPolicies.decodedStrings[7]))
            return toAction(options.getRepairNameTrees());
        if (baseProblem.getName().equals(RepairPolicies.decodedStrings[6]) || baseProblem.getName().equals(RepairPolicies.decodedStrings[8]))
            return toAction(options.getAllowPartialNameTrees());
        // Name-tree problems with any other name are accepted regardless of options.
        return ProblemAction.ACCEPT;
    }
    

	private static ProblemAction arrayProblemAllowable(PdfDocument document, ArrayRepairOptions options, Object mobj, ArrayProblem arrayProblem) {
		if (arrayProblem.getName().equals(RepairPolicies.decodedStrings[1]))
			return toAction(options.getRepairDamagedElements());
		// Any array problem name other than the one recognised above throws instead of returning
		// an action.
		throw new PdfException(RepairPolicies.decodedStrings[0]); 
	}

	private static ProblemAction structureProblemAllowable(PdfDocument document, StructureRepairOptions options, Object mobj, StructureProblem structureProblem) { 
		if (structureProblem.getName().equals(RepairPolicies.decodedStrings[5]))
			return toAction(options.getRestoreOrphanedPages());
		if (structureProblem.getName().equals(RepairPolicies.decodedStrings[3]))
			return toAction(options.getRebuildCrossReferenceTable());
		if (structureProblem.getName().equals(RepairPolicies.decodedStrings[2]))
			return toAction(options.getCorrectInvalidDataStreamLengths());
		// Only three structure problem names are mapped to options; any other throws a
		// PdfException.
		throw new PdfException(RepairPolicies.decodedStrings[4]); 
	}
		
	private static ProblemAction propertyProblemAllowable(PdfDocument document, PropertyRepairOptions options, Object mobj, PropertyProblem pp) {
		return ProblemAction.ACCEPT;
	}	

	private static ProblemAction propertyValueProblemAllowable(PdfDocument document, PropertyRepairOptions options, Object mobj, PropertyValueProblem pvp) {
		return ProblemAction.ACCEPT;
	}

	public static RepairAction repairClassifier(PdfDocument document, RepairOptions options, Object mobj, BaseProblem baseProblem) {
		if (options == null) return RepairAction.REPAIR;
		RepairAction action = RepairAction.DEFAULT;
		if (options.getRepairSelector() != null)
			action = options.getRepairSelector().select(mobj, baseProblem);
		if (action != RepairAction.DEFAULT)
			return action;
		PdfRepairConsequences repairConsequences = as(baseProblem.getConsequences(), PdfRepairConsequences.class);		
		// Problems whose consequences are not PdfRepairConsequences carry no severity here, so
		// they are repaired.
		if (repairConsequences == null) return RepairAction.REPAIR; 
		// Only strictly more severe problems are skipped; a severity equal to the maximum is still
		// repaired.
		if (repairConsequences.getSeverity().isMoreSevereThan(options.getMaximumAllowableSeverity()))
			return RepairAction.NO_REPAIR;
		return RepairAction.REPAIR;
	}
}
