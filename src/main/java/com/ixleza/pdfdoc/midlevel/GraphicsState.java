/*
 * Holds the graphics and text state parameters of a content stream, starting from the values PDF
 * defines for a page: identity transform, line width 1, miter limit 10, solid line, black fill and
 * stroke, 100 percent horizontal scaling. The copy constructor makes the snapshot that q saves.
 * The fields are package-private, so code in this package changes them and other code only reads
 * them through the getters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.color.PdfGrayColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The graphics state that running a content stream leaves: the current transform, line, colours,
 * font and text state parameters. A new state holds the values PDF defines for the start of a page.
 */
public class GraphicsState
{
    PdfTransform ctm = PdfTransform.identity();
    double lineWidth = 1;
    int lineCap;
    int lineJoin;
    double miterLimit = 10;
    double[] dashPattern = new double[0];
    double dashPhase;
    ResourceColor fillColor = new PdfGrayColor(0);
    ResourceColor strokeColor = new PdfGrayColor(0);
    String fontName;
    double fontSize;
    double charSpacing;
    double wordSpacing;
    double horizontalScaling = 100;
    double leading;
    double rise;
    int textRenderMode;

    public GraphicsState()
    {
    }

    /**
     * A copy of the other state, as {@code q} saves it.
     */
    public GraphicsState(GraphicsState other)
    {
        // A new transform is made and the six entries of the other's matrix are copied into it, so
        // the copy does not hold the same transform object as the other.
        ctm = new PdfTransform(0, 0, 0, 0, 0, 0);
        System.arraycopy(other.ctm.getMatrix(), 0, ctm.getMatrix(), 0, 6);
        lineWidth = other.lineWidth;
        lineCap = other.lineCap;
        lineJoin = other.lineJoin;
        miterLimit = other.miterLimit;
        // The dash array and the two colours are shared with the other state, not copied; change
        // them by assigning new ones, or the saved state changes too.
        dashPattern = other.dashPattern;
        dashPhase = other.dashPhase;
        fillColor = other.fillColor;
        strokeColor = other.strokeColor;
        fontName = other.fontName;
        fontSize = other.fontSize;
        charSpacing = other.charSpacing;
        wordSpacing = other.wordSpacing;
        horizontalScaling = other.horizontalScaling;
        leading = other.leading;
        rise = other.rise;
        textRenderMode = other.textRenderMode;
    }

    /**
     * The current transform ({@code cm}).
     */
    public final PdfTransform getCTM()
    {
        // Returns the state's own transform object, not a copy.
        return ctm;
    }

    public final double getLineWidth()
    {
        return lineWidth;
    }

    public final int getLineCap()
    {
        return lineCap;
    }

    public final int getLineJoin()
    {
        return lineJoin;
    }

    public final double getMiterLimit()
    {
        return miterLimit;
    }

    /**
     * The dash array of {@code d} (empty for a solid line).
     */
    public final double[] getDashPattern()
    {
        // The returned array is the one the state holds, and may be shared with states copied from
        // this one.
        return dashPattern;
    }

    public final double getDashPhase()
    {
        return dashPhase;
    }

    /**
     * The fill colour: a device colour, or the components in the colour space that {@code cs} named.
     */
    public final ResourceColor getFillColor()
    {
        return fillColor;
    }

    public final ResourceColor getStrokeColor()
    {
        return strokeColor;
    }

    /**
     * The font resource name of {@code Tf}, or null before one is set.
     */
    public final String getFontName()
    {
        return fontName;
    }

    public final double getFontSize()
    {
        return fontSize;
    }

    public final double getCharSpacing()
    {
        return charSpacing;
    }

    public final double getWordSpacing()
    {
        return wordSpacing;
    }

    /**
     * The horizontal scaling in percent ({@code Tz}; 100 is normal).
     */
    public final double getHorizontalScaling()
    {
        return horizontalScaling;
    }

    public final double getLeading()
    {
        return leading;
    }

    public final double getRise()
    {
        return rise;
    }

    /**
     * The operand of {@code Tr}.
     */
    public final int getTextRenderMode()
    {
        return textRenderMode;
    }
}
