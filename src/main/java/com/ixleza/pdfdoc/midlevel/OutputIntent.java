/*
 * An output-intent dictionary whose Type is fixed; the caller sets its subtype, condition
 * identifier and profile.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * An output intent: the condition the colours of the document are meant for, with its ICC profile.
 */
public class OutputIntent extends CryptFilterDict
{
    /**
     * The subtype starts as GTS_PDFA1 and keeps that value unless setS replaces it.
     */
    private PdfName s = PdfName.fromString("GTS_PDFA1");
    private String outputConditionIdentifier;
    /**
     * The profile is held as a PDF object in its own right. It and the identifier stay null until
     * set.
     */
    private PdfObjectBase destOutputProfile;

    @PdfProperty(flags = 8)
    public final PdfTypeEnum getType()
    {
        return PdfTypeEnum.OUTPUT_INTENT;
    }

    @PdfProperty(flags = 8)
    public final PdfName getS()
    {
        return s;
    }

    public final void setS(PdfName value)
    {
        s = value;
    }

    @PdfProperty(flags = 8)
    public final String getOutputConditionIdentifier()
    {
        return outputConditionIdentifier;
    }

    public final void setOutputConditionIdentifier(String value)
    {
        outputConditionIdentifier = value;
    }

    @PdfProperty(flags = 5)
    public final PdfObjectBase getDestOutputProfile()
    {
        return destOutputProfile;
    }

    public final void setDestOutputProfile(PdfObjectBase value)
    {
        destOutputProfile = value;
    }
}
