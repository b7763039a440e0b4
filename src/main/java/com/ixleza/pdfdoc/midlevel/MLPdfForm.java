/*
 * Holds a form XObject's dictionary entries and its content stream, which starts as zero bytes.
 * Type and Subtype are constant; the bounding box, matrix and group are null until set. The
 * resources object is made with the form and kept for its lifetime, so callers fill it in place
 * rather than replace it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;

import java.awt.geom.Rectangle2D;

/**
 * A form XObject (ISO 32000-1 8.10): a content stream with its bounding box, its matrix into the
 * space it is placed in, its resources and, for a transparency group, the group attributes. The
 * content is empty until it is set.
 */
public class MLPdfForm extends PdfObjectBase
{
    private Rectangle2D.Float bBox;
    private double[] matrix;
    private final MLPdfResources resources = new MLPdfResources();
    private MLPdfGroupAttributes group;

    public MLPdfForm()
    {
        // An empty stream rather than none, so a form written before its content is set still has
        // a stream.
        super(new ByteArrayImageInputStream(new byte[0]));
    }

    @PdfProperty(flags = 4)
    public final PdfName getType()
    {
        return PdfName.fromString("XObject");
    }

    @PdfProperty(flags = 8)
    public final PdfName getSubtype()
    {
        return PdfName.fromString("Form");
    }

    @PdfProperty(flags = 8)
    public final Rectangle2D.Float getBBox()
    {
        return bBox;
    }

    public final void setBBox(Rectangle2D.Float value)
    {
        bBox = value;
    }

    /**
     * The matrix [a b c d e f] from form space to the space it is placed in; identity when absent.
     */
    @PdfProperty(flags = 4)
    public final double[] getMatrix()
    {
        return matrix;
    }

    public final void setMatrix(double[] value)
    {
        matrix = value;
    }

    @PdfProperty(flags = 4)
    public final MLPdfResources getResources()
    {
        return resources;
    }

    @PdfProperty(flags = 4)
    public final MLPdfGroupAttributes getGroup()
    {
        return group;
    }

    public final void setGroup(MLPdfGroupAttributes value)
    {
        group = value;
    }
}
