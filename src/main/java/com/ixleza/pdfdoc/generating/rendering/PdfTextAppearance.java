/*
 * Mutable text settings that are written as text operators or as a default appearance string. Each
 * text-state parameter has an is-default test against its PDF default: 0 for most, 100 for
 * horizontal scaling and FILL for the render mode. Those tests let a writer leave the default
 * values out. A null colour means that no colour operator is needed.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.midlevelextensions.AppearanceStreamRenderer;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * How text looks: font and size, the text state parameters, colours and text matrix. A parameter
 * at the PDF default is left out of a default appearance string.
 */
public class PdfTextAppearance
{
    private String fontName;
    private double fontSize;
    private double characterSpacing;
    private double wordSpacing;
    /**
     * Starts at 100, the PDF default, not 0; the other numeric parameters start at 0.
     */
    private double horizontalScaling = 100;
    private double leading;
    private double rise;
    private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL;
    /**
     * The stroke and fill colours are null until set, and null means "not specified".
     */
    private PdfColor strokeColor;
    private PdfColor fillColor;
    /**
     * Starts as the identity matrix, so text that is never given a matrix is drawn untransformed.
     */
    private PdfTransform matrix = PdfTransform.identity();

    public PdfTextAppearance(String fontName, double fontSize)
    {
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    public final String getFontName()
    {
        return fontName;
    }

    public final void setFontName(String value)
    {
        fontName = value;
    }

    public final double getFontSize()
    {
        return fontSize;
    }

    public final void setFontSize(double value)
    {
        fontSize = value;
    }

    public final double getCharacterSpacing()
    {
        return characterSpacing;
    }

    public final void setCharacterSpacing(double value)
    {
        characterSpacing = value;
    }

    public final boolean isCharacterSpacingDefault()
    {
        // An exact comparison; -0.0 counts as default, but a tiny value such as 1e-9 does not and
        // will be written out.
        return characterSpacing == 0;
    }

    public final double getWordSpacing()
    {
        return wordSpacing;
    }

    public final void setWordSpacing(double value)
    {
        wordSpacing = value;
    }

    public final boolean isWordSpacingDefault()
    {
        return wordSpacing == 0;
    }

    /**
     * The horizontal scaling in percent (100 is normal).
     */
    public final double getHorizontalScaling()
    {
        return horizontalScaling;
    }

    public final void setHorizontalScaling(double value)
    {
        horizontalScaling = value;
    }

    public final boolean isHorizontalScalingDefault()
    {
        // The default is exactly 100; a computed 99.99999 is not the default and is written out.
        return horizontalScaling == 100;
    }

    public final double getLeading()
    {
        return leading;
    }

    public final void setLeading(double value)
    {
        leading = value;
    }

    public final boolean isLeadingDefault()
    {
        return leading == 0;
    }

    public final double getRise()
    {
        return rise;
    }

    public final void setRise(double value)
    {
        rise = value;
    }

    public final boolean isRiseDefault()
    {
        return rise == 0;
    }

    public final PdfTextRenderMode getRenderMode()
    {
        return renderMode;
    }

    public final void setRenderMode(PdfTextRenderMode value)
    {
        renderMode = value;
    }

    public final boolean isRenderModeDefault()
    {
        return renderMode == PdfTextRenderMode.FILL;
    }

    public final PdfColor getStrokeColor()
    {
        return strokeColor;
    }

    public final void setStrokeColor(PdfColor value)
    {
        strokeColor = value;
    }

    public final boolean needsStrokeColor()
    {
        // True once any stroke colour is set, whatever the render mode.
        return strokeColor != null;
    }

    public final PdfColor getFillColor()
    {
        return fillColor;
    }

    public final void setFillColor(PdfColor value)
    {
        fillColor = value;
    }

    public final boolean needsFillColor()
    {
        return fillColor != null;
    }

    public final PdfTransform getMatrix()
    {
        return matrix;
    }

    public final void setMatrix(PdfTransform value)
    {
        matrix = value;
    }

    /**
     * The default appearance (/DA) string of this appearance, naming its font by the given resource name.
     */
    public String toDAString(final String fontResourceName)
    {
        // The lambda ignores the name it is asked about and always returns fontResourceName, so
        // every font in the string is named by that one resource name.
        return AppearanceStreamRenderer.toDAString(this, name -> fontResourceName);
    }
}
