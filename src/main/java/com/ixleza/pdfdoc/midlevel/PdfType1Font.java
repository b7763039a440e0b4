/*
 * A font dictionary that names its font by /BaseFont only: the name given at construction is
 * written as the /BaseFont name and also returned as the font's useful name.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A Type 1 font dictionary that names its font (ISO 32000-1 9.6.2), as for the standard 14 fonts,
 * which are not embedded.
 */
public class PdfType1Font extends PdfFont
{
    private final String baseFont;

    public PdfType1Font(String baseFont)
    {
        super(FontSubtype.TYPE1);
        this.baseFont = baseFont;
    }

    @PdfProperty(flags = 8)
    public final PdfName getBaseFont()
    {
        return PdfName.fromString(baseFont);
    }

    @Override
    public String getUsefulFontName()
    {
        return baseFont;
    }
}
