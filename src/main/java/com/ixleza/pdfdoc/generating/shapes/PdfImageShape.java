/*
 * Places a named image resource into a rectangle on the page's drawing surface; the rectangle can
 * be moved later.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * An image resource placed in a rectangle.
 */
public class PdfImageShape extends PdfShape
{
    private final String imageName;
    /**
     * Not final, because setLocation swaps in new bounds.
     */
    private PdfBounds bounds;

    public PdfImageShape(String imageName, PdfBounds bounds)
    {
        this.imageName = imageName;
        this.bounds = bounds;
    }

    /**
     * Moves the image's lower left corner, keeping its size.
     */
    public final void setLocation(PdfPoint location)
    {
        // Only the lower left corner changes; width and height are copied from the old bounds.
        bounds = new PdfBounds(location.getX(), location.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void render(PdfPageRenderer renderer)
    {
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().placeImage(imageName, null, bounds);
        renderer.getDrawingSurface().end();
    }
}
