package com.ixleza.pdfdoc.generating.rendering;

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
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) > 0xFF)
                return true;
        return false;
    }
}
