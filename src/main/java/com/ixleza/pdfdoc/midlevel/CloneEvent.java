/*
 * Carries one write event to a task: the event type, the memo the task was registered with, and
 * the sender. All three are fixed at construction.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * An event handed to a task: what happened, the task's own memo, and who sent it.
 */
public class CloneEvent<T>
{
    public final CloneEventType eventType;
    public final T memo;
    public final Object sender;

    public CloneEvent(CloneEventType eventType, T memo, Object sender)
    {
        this.eventType = eventType;
        this.memo = memo;
        this.sender = sender;
    }
}
