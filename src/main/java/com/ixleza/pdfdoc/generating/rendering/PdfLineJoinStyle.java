/*
 * Line join styles, turned into PDF operand values by their declaration order.
 */
package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape of the corners of stroked paths.
 */
public enum PdfLineJoinStyle
{
    MITERED,
    ROUND,
    BEVEL;

    /**
     * The operand of the {@code j} operator.
     */
    public int toMLLineJoinStyle()
    {
        // The ordinal gives 0, 1 and 2, so reordering the constants changes the output.
        return ordinal();
    }
}
