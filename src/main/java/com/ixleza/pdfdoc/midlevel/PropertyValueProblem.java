/*
 * Narrows PropertyProblem to faults in a property's value, so handlers can tell them apart by
 * type; the constructor forwards every argument unchanged.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.ReparationMechanism;

/**
 * A problem in the value of a property of a dictionary read from a file.
 */
public class PropertyValueProblem<S, D> extends PropertyProblem<S, D>
{
    public PropertyValueProblem(S source, String name, String description, Object consequences, D context,
            ReparationMechanism<S, D> repair)
    {
        super(source, name, description, consequences, context, repair);
    }
}
