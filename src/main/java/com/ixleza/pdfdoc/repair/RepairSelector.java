package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Lets the user decide whether a problem is repaired before the repair policies do.
 */
public interface RepairSelector
{
    /**
     * @param source the object the problem is in
     * @param problem the problem
     * @return REPAIR or NO_REPAIR, or DEFAULT to leave it to the policies
     */
    RepairAction select(Object source, BaseProblem problem);
}
