/*
 * Pairs a clone task with its memo so the task can later be fired for an event, wrapping the memo
 * in a fresh CloneEvent each time.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A task with its memo, waiting for an event of writing.
 */
public class DeferredTask<T>
{
    private final CloneTask<T> task;
    private final T memo;

    public DeferredTask(CloneTask<T> task, T memo)
    {
        this.task = task;
        this.memo = memo;
    }

    /**
     * Passes on whatever the task returns.
     */
    final boolean run(CloneServices services, CloneEventType type, Object sender)
    {
        return task.task(services, new CloneEvent<T>(type, memo, sender));
    }
}
