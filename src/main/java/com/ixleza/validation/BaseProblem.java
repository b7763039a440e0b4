/*
 * Holds the name, description and consequences of a problem, each set once by a subclass.
 */
package com.ixleza.validation;

/**
 * A problem that validation found: its name, a description, and what it means for the
 * output (its consequences).
 */
public abstract class BaseProblem
{
    private final String name;
    private final String description;
    /**
     * This is typed as Object, so the kind of consequences is left to subclasses and callers.
     */
    private final Object consequences;

    protected BaseProblem(String name, String description, Object consequences)
    {
        this.name = name;
        this.description = description;
        this.consequences = consequences;
    }

    public final String getName()
    {
        return name;
    }

    public final String getDescription()
    {
        return description;
    }

    public final Object getConsequences()
    {
        return consequences;
    }
}
