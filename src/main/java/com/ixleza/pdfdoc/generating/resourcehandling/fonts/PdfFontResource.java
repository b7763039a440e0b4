/*
 * Holds a standard font's name and metrics, and lazily makes one Type 1 font dictionary for it
 * that every page's font manager shares.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.midlevel.PdfFont;
import com.ixleza.pdfdoc.midlevel.PdfType1Font;

/**
 * A font resource: one of the standard 14 fonts of PDF, which a reader has without embedding.
 */
public class PdfFontResource extends PdfResource
{
    private final String fontName;
    private final PdfFontMetrics metrics;
    /**
     * Null until getMLPdfFont first runs.
     */
    private PdfFont font;

    PdfFontResource(String fontName, PdfFontMetrics metrics)
    {
        this.fontName = fontName;
        this.metrics = metrics;
    }

    /**
     * The PostScript name of the font (Helvetica-Bold and the like).
     */
    public final String getFontName()
    {
        return fontName;
    }

    public final PdfFontMetrics getMetrics()
    {
        return metrics;
    }

    /**
     * The font dictionary, made once and used on every page.
     */
    final PdfFont getMLPdfFont()
    {
        if (font == null)
        {
            // Made on the first request only, so every later call returns the same font object.
            font = new PdfType1Font(fontName);
        }
        return font;
    }
}
