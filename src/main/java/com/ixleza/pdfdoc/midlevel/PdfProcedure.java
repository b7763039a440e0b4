/*
 * Wraps a callback bound to a parser keyword as an object of its own type, so it can be stored
 * among other PDF objects. execute runs the callback against the parser it is given, and
 * isTerminal tells the caller when to stop.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ReflectiveCallback;

/**
 * A keyword's action on the parser; a terminal one ends the parser's run.
 */
public class PdfProcedure extends PdfObject
{
    private final ReflectiveCallback callback;
    private final boolean terminal;

    public PdfProcedure(ReflectiveCallback callback, boolean terminal)
    {
        this.callback = callback;
        this.terminal = terminal;
    }

    public final void execute(PdfStackParser parser)
    {
        callback.invoke(parser);
    }

    public final boolean isTerminal()
    {
        return terminal;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.PROCEDURE;
    }
}
