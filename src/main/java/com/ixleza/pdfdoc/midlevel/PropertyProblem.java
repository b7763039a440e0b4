/*
 * Marks a validation problem as one found in a dictionary property; it adds no state and passes
 * every argument unchanged to Problem.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem in a property of a dictionary read from a file.
 */
public class PropertyProblem<S, D> extends Problem<S, D>
{
    public PropertyProblem(S source, String name, String description, Object consequences, D context,
            ReparationMechanism<S, D> repair)
    {
        super(source, name, description, consequences, context, repair);
    }
}
