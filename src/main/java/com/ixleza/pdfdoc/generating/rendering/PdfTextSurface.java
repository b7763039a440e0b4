/*
 * Draws single lines of text on a page renderer. It picks the page's local font name for a
 * document font and reports which characters that font used. It then writes one
 * begin-text/end-text block per call.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Where a page renderer's text goes.
 */
public class PdfTextSurface
{
    private final PageContentRenderer page;

    public PdfTextSurface(PageContentRenderer page)
    {
        this.page = page;
    }

    /**
     * Whether the text needs more than a one-byte encoding (a character past Latin-1).
     */
    public boolean textIsUnicode(String text)
    {
        // Tests each UTF-16 char, so "é" (0xE9) gives false and "€" (0x20AC) gives true; empty
        // text gives false.
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) > 0xFF)
                return true;
        return false;
    }

    /**
     * Draws one line of text in a font resource of the document, its baseline starting at a point.
     */
    public void drawText(String fontResourceName, double fontSize, PdfPoint location, String text)
    {
        // The local font name must be resolved before setFont, and whether the text needs wide
        // characters affects the choice.
        String localFontName = page.referToFont(fontResourceName, textIsUnicode(text));
        page.reportGlobalCharactersUsed(fontResourceName, text);
        page.getGraphics().beginText();
        page.getGraphics().setFont(localFontName, fontSize);
        // Records the font in the graphics state along with the content stream.
        page.getGState().setLocalFontName(localFontName);
        page.getGraphics().moveText(location.getX(), location.getY());
        page.getGraphics().showText(text);
        page.getGraphics().endText();
    }
}
