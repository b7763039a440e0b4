/*
 * How glyphs are painted, turned into the Tr operand by declaration order.
 */
package com.ixleza.pdfdoc.generating.rendering;

/**
 * How glyphs are painted.
 */
public enum PdfTextRenderMode
{
    FILL,
    STROKE,
    FILL_STROKE,
    INVISIBLE,
    FILL_CLIP,
    STROKE_CLIP,
    FILL_STROKE_CLIP,
    CLIP;

    /**
     * The operand of the {@code Tr} operator.
     */
    public int toMLTextRenderMode()
    {
        // Ordinals run from 0 for FILL to 7 for CLIP; the declaration order must stay as it is.
        return ordinal();
    }
}
