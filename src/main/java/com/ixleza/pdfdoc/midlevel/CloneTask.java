package com.ixleza.pdfdoc.midlevel;

/**
 * Work to do when an event of writing a document happens.
 */
public interface CloneTask<T>
{
    /**
     * @return true when the task is done and can be forgotten
     */
    boolean task(CloneServices cloneServices, CloneEvent<T> event);
}
