/*
 * Pairs each sound encoding with its PDF name; nameString gives the exact spelling to write, such
 * as muLaw.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /E values of a sound object (ISO 32000-1 table 294).
 */
public enum MLSoundEncodingFormat
{
    RAW("Raw"),
    SIGNED("Signed"),
    MU_LAW("muLaw"),
    A_LAW("ALaw");

    private final String pdfName;

    MLSoundEncodingFormat(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}
