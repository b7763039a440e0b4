/*
 * Keeps the tasks registered for write events and delivers each event to every one of them. A task
 * is dropped as soon as its run reports that it is done.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tasks that wait for events of writing a document, and hands the events to them.
 */
public class CloneServices
{
    private final List<DeferredTask<?>> tasks = new ArrayList<DeferredTask<?>>();

    public final void registerDeferredTask(DeferredTask<?> task)
    {
        tasks.add(task);
    }

    /**
     * Hands the event to each waiting task; tasks that are done are dropped.
     */
    public final void fireEvent(CloneEventType type, Object sender)
    {
        // The loop runs over a copy, so tasks can be removed during it; a task registered during a
        // run does not get the current event.
        for (DeferredTask<?> task : new ArrayList<DeferredTask<?>>(tasks))
            if (task.run(this, type, sender))
                tasks.remove(task);
    }

    /**
     * Runs the tasks that wait for this point of writing.
     */
    public final void processTasks(ClonePhase phase, PdfDocumentWriter writer)
    {
        // The phase is matched to the event type of the same name, so END_EOF becomes END_EOF. A
        // phase with no event of that name makes valueOf throw.
        fireEvent(CloneEventType.valueOf(phase.name()), writer);
    }
}
