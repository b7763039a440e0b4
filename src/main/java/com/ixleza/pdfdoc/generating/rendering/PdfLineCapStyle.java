/*
 * Line cap styles, turned into PDF operand values by their declaration order.
 */
package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape of the ends of stroked lines.
 */
public enum PdfLineCapStyle
{
    BUTT,
    ROUND,
    PROJECTING_SQUARE;

    /**
     * The operand of the {@code J} operator.
     */
    public int toMLLineCapStyle()
    {
        // The ordinal gives 0, 1 and 2, so reordering the constants changes the output.
        return ordinal();
    }
}
