package com.ixleza.validation;

/**
 * The repair of one kind of problem.
 * @param <S> the type of the object the problem is in
 * @param <D> the type of the context the repair is given
 */
public abstract class ReparationMechanism<S, D>
{
    /**
     * Mends the problem.
     * @param problem the problem, which names its source
     * @param context what else the repair needs
     */
    public abstract void task(Problem<S, D> problem, D context);
}
