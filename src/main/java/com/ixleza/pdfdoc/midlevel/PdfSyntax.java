/*
 * Static tests for the character classes of PDF syntax.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Character classes of the PDF syntax.
 */
public final class PdfSyntax
{
    private PdfSyntax()
    {
    }

    public static boolean pdfIsOctalDigit(char ch)
    {
        return ch >= '0' && ch <= '7';
    }

    public static boolean isWhitespace(int ch)
    {
        // Whitespace is NUL, tab, line feed, form feed, carriage return and space.
        return ch == 0 || ch == 9 || ch == 10 || ch == 12 || ch == 13 || ch == 32;
    }

    public static boolean isDelimiter(int ch)
    {
        // indexOf finds no match for -1, so an end-of-stream value is neither a delimiter nor
        // whitespace.
        return "()<>[]{}/%".indexOf(ch) >= 0;
    }
}
