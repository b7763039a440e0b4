/*
 * Gives each stream filter the PDF name that nameString returns, e.g. FLATE_DECODE gives
 * FlateDecode, the name a /Filter entry holds.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The stream filters, by their PDF names.
 */
public enum FilterType
{
    CCITT_FAX_DECODE("CCITTFaxDecode"),
    DCT_DECODE("DCTDecode"),
    FLATE_DECODE("FlateDecode"),
    JBIG2_DECODE("JBIG2Decode"),
    JPX_DECODE("JPXDecode"),
    LZW_DECODE("LZWDecode"),
    RUN_LENGTH_DECODE("RunLengthDecode");

    private final String pdfName;

    FilterType(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}
