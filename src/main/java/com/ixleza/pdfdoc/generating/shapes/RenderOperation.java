/*
 * Package-private, so only this package declares such steps; perform receives the renderer and the
 * operations object to draw with.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

/**
 * One step of a shape's drawing, run with the shape's current text style.
 */
interface RenderOperation
{
    void perform(PdfPageRenderer renderer, ShapeOperations operations);
}
