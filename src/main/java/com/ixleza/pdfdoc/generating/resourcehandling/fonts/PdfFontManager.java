/*
 * Registers the standard 14 PDF fonts as document resources under their own names, each paired
 * with platform-font metrics. A name is checked against the fixed list, mapped to a Java logical
 * family and style, and measured through PdfFontMetrics. Asking for a font that is already present
 * just returns its name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.awt.Font;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The font resources of a document. The standard 14 fonts are added by their names; their
 * metrics are those of the platform font of the same design (sans serif, serif, monospaced).
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource>
{
    private static final List<String> STANDARD_FONTS = Arrays.asList(
        "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
        "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
        "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
        "Symbol", "ZapfDingbats");

    /**
     * Adds a font by its name, once; the name is also its resource name.
     * @return the resource name
     * @throws IOException when the font is not one of the standard 14
     */
    public String addFromFontName(String fontName) throws IOException
    {
        // Only exact, case-sensitive matches of the list pass.
        if (!STANDARD_FONTS.contains(fontName))
        {
            throw new IOException("Not a standard font: " + fontName);
        }
        if (!contains(fontName))
        {
            // Symbol and ZapfDingbats match no prefix and take the dialog family.
            String logical = fontName.startsWith("Helvetica") ? Font.SANS_SERIF
                : fontName.startsWith("Times") ? Font.SERIF
                : fontName.startsWith("Courier") ? Font.MONOSPACED : Font.DIALOG;
            // Oblique counts as italic, so "Courier-BoldOblique" becomes BOLD | ITALIC.
            int style = (fontName.contains("Bold") ? Font.BOLD : Font.PLAIN)
                | (fontName.contains("Italic") || fontName.contains("Oblique") ? Font.ITALIC : Font.PLAIN);
            // The size given here does not matter, because PdfFontMetrics rederives the font at
            // 1000.
            add(fontName, new PdfFontResource(fontName, new PdfFontMetrics(new Font(logical, style, 1))));
        }
        return fontName;
    }
}
