/*
 * A progress event that carries the source renderer, a page index, a page count and a message. The
 * event stores the values as given and does not check them, so an index past the count is not
 * rejected.
 */
package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventObject;

/**
 * Tells that a document renderer reached a page.
 */
public class RenderProgressEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final int index;
    private final int count;
    private final String message;

    public RenderProgressEvent(Object source, int index, int count, String message)
    {
        super(source);
        this.index = index;
        this.count = count;
        this.message = message;
    }

    public final int getIndex()
    {
        return index;
    }

    public final int getCount()
    {
        return count;
    }

    public final String getMessage()
    {
        return message;
    }
}
