/*
 * Keeps the name that every shape shares; the accessors are final, so subclasses add only their
 * drawing.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

/**
 * Base of the drawable shapes: a name a drawing list can find them by.
 */
public abstract class PdfShape implements PdfRenderable
{
    /**
     * Null until setName is called.
     */
    private String name;

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final void setName(String value)
    {
        name = value;
    }
}
