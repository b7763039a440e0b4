/*
 * Holds what is needed to write a drawing that is placed as a whole. The bounds must never be
 * null; the drawing list, matrix and kind set are final and handed out by reference, so callers
 * change them in place instead of replacing them. The transparency flags, colour space and ICC
 * resource name are plain settings kept beside the kind set.
 */
package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * A drawing that pages place as a whole, any number of times (a form XObject in the file): its
 * bounds, the things drawn in it in drawing order, the matrix from its space to the placing
 * space, and what makes it a transparency group.
 */
public class DrawingTemplate
{
    private PdfBounds bounds;
    private final List<PdfRenderable> drawingList = new ArrayList<PdfRenderable>();
    /**
     * Each template gets its own new identity transform, so concatenating onto one template's
     * matrix leaves the others untouched.
     */
    private final PdfTransform transformationMatrix = PdfTransform.identity();
    /**
     * Empty by default, so a new template is a plain drawing, not a transparency group.
     */
    private final EnumSet<TemplateKind> kind = EnumSet.noneOf(TemplateKind.class);
    private boolean transparencyIsIsolated;
    private boolean transparencyIsKnockout;
    private TemplateColorSpace colorSpace = TemplateColorSpace.RGB_DEFAULT;
    private String iccResourceName;

    public DrawingTemplate(PdfBounds bounds)
    {
        // The constructor goes through setBounds, so it rejects null as well.
        setBounds(bounds);
    }

    public final PdfBounds getBounds()
    {
        return bounds;
    }

    public final void setBounds(PdfBounds value)
    {
        // Null bounds throw, so getBounds never returns null.
        if (value == null)
        {
            throw new IllegalArgumentException("A template needs its bounds");
        }
        bounds = value;
    }

    /**
     * The renderables drawn in the template, first drawn first.
     */
    public final List<PdfRenderable> getDrawingList()
    {
        // This is the list itself, not a copy, so adding to it adds to the template.
        return drawingList;
    }

    /**
     * The matrix from template space to the space it is placed in; identity unless changed.
     */
    public final PdfTransform getTransformationMatrix()
    {
        // Returned by reference, so changing its getMatrix array or calling concat on it changes
        // this template's matrix.
        return transformationMatrix;
    }

    /**
     * What the template is besides a drawing; a template of kind TRANSPARENCY is a
     * transparency group.
     */
    public final EnumSet<TemplateKind> getKind()
    {
        // This is the set itself; adding TRANSPARENCY to it makes the template a group.
        return kind;
    }

    public final boolean getTransparencyIsIsolated()
    {
        return transparencyIsIsolated;
    }

    public final void setTransparencyIsIsolated(boolean value)
    {
        transparencyIsIsolated = value;
    }

    public final boolean getTransparencyIsKnockout()
    {
        return transparencyIsKnockout;
    }

    public final void setTransparencyIsKnockout(boolean value)
    {
        transparencyIsKnockout = value;
    }

    /**
     * The blending colour space of the transparency group.
     */
    public final TemplateColorSpace getColorSpace()
    {
        return colorSpace;
    }

    public final void setColorSpace(TemplateColorSpace value)
    {
        colorSpace = value;
    }

    /**
     * The colour space resource of the ICC blending colour space.
     */
    public final String getICCResourceName()
    {
        return iccResourceName;
    }

    public final void setICCResourceName(String value)
    {
        iccResourceName = value;
    }

    /**
     * What an imported template brings along; a template the program draws has none.
     */
    public ImportResourceInfo getImportResourceInfo()
    {
        // Always null in this class; a subclass may override it.
        return null;
    }
}
