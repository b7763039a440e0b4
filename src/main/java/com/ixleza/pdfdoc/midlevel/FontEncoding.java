/*
 * Maps predefined font encodings to their names and back; NONE has no name to write and cannot be
 * found by name.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The predefined font encodings a font's /Encoding may name (ISO 32000-1 9.6.6.1); NONE stands for
 * no predefined encoding and has no name.
 */
public enum FontEncoding
{
    NONE(null),
    MAC_ROMAN_ENCODING("MacRomanEncoding"),
    MAC_EXPERT_ENCODING("MacExpertEncoding"),
    WIN_ANSI_ENCODING("WinAnsiEncoding");

    private final String pdfName;

    FontEncoding(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }

    /**
     * The encoding of that PDF name, or null when no predefined encoding has it.
     */
    public final FontEncoding valueof(String name)
    {
        for (FontEncoding encoding : values())
        {
            // The null check skips NONE, so a null or unknown name falls through to return null
            // instead of matching it.
            if (encoding.pdfName != null && encoding.pdfName.equals(name))
                return encoding;
        }
        return null;
    }
}
