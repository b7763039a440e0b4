/*
 * Marks a problem found in an array. It adds nothing to Problem and passes every argument, repair
 * mechanism included, to the superclass constructor.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem in an array read from a file.
 */
public class ArrayProblem<S, D> extends Problem<S, D>
{
    public ArrayProblem(S source, String name, String description, Object consequences, D context,
            ReparationMechanism<S, D> repair)
    {
        super(source, name, description, consequences, context, repair);
    }
}
