/*
 * Abstract drawing target for shapes. Paths and rectangles are gathered through addPath or
 * addRect, then stroked, filled, filled and stroked, or used as a clip. Images and templates are
 * placed by resource name at a point, into bounds, or through a transform. Drawing happens between
 * begin and end. Marked-content calls come in pairs around the content they tag.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * What shapes draw on: paths and rectangles that are then stroked, filled or clipped, transforms,
 * images and templates, marked content. Drawing happens between {@link #begin()} and {@link #end()}.
 */
public abstract class PdfDrawingSurface
{
    public abstract void begin();

    public abstract void end();

    /**
     * Each of addPath and addRect comes in three forms: the shape as given, with a point offset,
     * or with a transform.
     */
    public abstract void addPath(Iterable<PdfPathOperation> path);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfPoint offset);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfTransform transform);

    public abstract void addRect(PdfBounds rect);

    public abstract void addRect(PdfBounds rect, PdfPoint offset);

    public abstract void addRect(PdfBounds rect, PdfTransform transform);

    /**
     * Paints whatever path or rectangles have been added since the last painting or clipping call.
     */
    public abstract void stroke(PdfLineStyle lineStyle, PdfColor strokeColor);

    public abstract void fill(PdfFillMethod fillMethod, PdfColor fillColor);

    public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor);

    public abstract void clip(PdfFillMethod clipRule);

    public abstract void clip(PdfFillMethod clipRule, boolean endClip);

    public abstract void applyTransformation(PdfTransform matrix);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfPoint location);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfBounds imageBounds);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfTransform transform);

    public abstract void placeTemplate(String templateName, PdfPoint location);

    public abstract void placeTemplate(String templateName, PdfBounds bounds);

    public abstract void placeTemplate(String templateName, PdfTransform transform);

    /**
     * Must be matched by endMarkedContent.
     */
    public abstract void beginMarkedContent(String tag);

    public abstract void endMarkedContent();
}
