package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Lets the user decide whether a problem is accepted before the repair policies do.
 */
public interface ProblemSelector
{
    /**
     * @param source the object the problem is in
     * @param problem the problem
     * @return ACCEPT or REJECT, or DEFAULT to leave it to the policies
     */
    ProblemAction select(Object source, BaseProblem problem);
}
