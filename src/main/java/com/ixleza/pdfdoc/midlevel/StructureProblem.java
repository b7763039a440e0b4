/*
 * Marks a validation problem as a structural fault in the file; it adds no state and forwards
 * every constructor argument unchanged to Problem.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem in the structure of a file (cross-reference table, page tree, stream lengths).
 */
public class StructureProblem<S, D> extends Problem<S, D>
{
    public StructureProblem(S source, String name, String description, Object consequences, D context,
            ReparationMechanism<S, D> repair)
    {
        super(source, name, description, consequences, context, repair);
    }
}
