/*
 * Measures a platform font for layout. The font is rederived at size 1000, so its line metrics and
 * string widths come out directly in thousandths of the font size. measureText then scales them to
 * the size asked for.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * The metrics of a font, in thousandths of the font size (text space units of 1/1000 em): line
 * spacing values and text widths. The descent is below the baseline, so it is negative.
 */
public class PdfFontMetrics
{
    /**
     * Identity transform, no antialiasing and fractional metrics, so widths are not rounded to
     * whole pixels.
     */
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, false, true);

    private final Font font;
    private final double ascent;
    private final double descent;
    private final double leading;

    /**
     * Metrics of a font of the platform, measured at size 1000.
     */
    PdfFontMetrics(Font font)
    {
        this.font = font.deriveFont(1000f);
        LineMetrics lines = this.font.getLineMetrics("Xg", RENDER_CONTEXT);
        ascent = lines.getAscent();
        // Negated so that the stored descent lies below the baseline.
        descent = -lines.getDescent();
        leading = lines.getLeading();
    }

    public final double getAscent()
    {
        return ascent;
    }

    public final double getDescent()
    {
        return descent;
    }

    public final double getLeading()
    {
        return leading;
    }

    /**
     * The size of a text set on one line at a font size: its width, and the height from the
     * descent to the ascent.
     */
    public PdfPoint measureText(double fontSize, String text)
    {
        // Empty text gives width 0 without asking the font.
        double width = text.isEmpty() ? 0 : font.getStringBounds(text, RENDER_CONTEXT).getWidth();
        // Both values are scaled from the size-1000 measure. For example, a width of 500 at font
        // size 12 gives 6; the height is the ascent minus the negative descent.
        return new PdfPoint(width * fontSize / 1000.0, (ascent - descent) * fontSize / 1000.0);
    }
}
