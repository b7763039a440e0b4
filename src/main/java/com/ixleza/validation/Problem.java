/*
 * Ties a problem to the object it is in, the context made for it and the mechanism that repairs
 * it. A call to repair hands the problem and that context to the mechanism.
 */
package com.ixleza.validation;

/**
 * A problem found in a source object, with the mechanism that repairs it and the context
 * that mechanism is given.
 * @param <S> the type of the object the problem is in
 * @param <D> the type of the context the repair is given
 */
public class Problem<S, D> extends BaseProblem
{
    private final S source;
    private final D context;
    private final ReparationMechanism<S, D> repair;

    public Problem(S source, String name, String description, Object consequences, D context,
            ReparationMechanism<S, D> repair)
    {
        super(name, description, consequences);
        this.source = source;
        this.context = context;
        this.repair = repair;
    }

    public final S getSource()
    {
        return source;
    }

    /**
     * Runs the repair mechanism on this problem with its context.
     */
    public void repair()
    {
        // The mechanism receives this problem, so it can reach the source through getSource as
        // well as through the stored context.
        repair.task(this, context);
    }
}
