/*
 * The serializable base type every drawable colour derives from.
 */
package com.ixleza.pdfdoc.generating.color;

import java.io.Serializable;

/**
 * A colour to draw with.
 */
public abstract class PdfColor implements Serializable
{
    private static final long serialVersionUID = 1L;
}
