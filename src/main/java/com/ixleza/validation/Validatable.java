package com.ixleza.validation;

/**
 * An object that checks itself and reports its problems, each with a repair.
 */
public interface Validatable
{
    /**
     * Makes the context that the repairs of this object's problems are given.
     * @param context the context of the object that holds this one, or the document
     */
    RepairContext makeRepairContext(Object context);

    /**
     * Adds the problems of this object to the list.
     */
    void validate(ProblemList problems, RepairContext context);
}
