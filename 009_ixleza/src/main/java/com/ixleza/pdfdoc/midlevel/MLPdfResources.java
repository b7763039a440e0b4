package com.ixleza.pdfdoc.midlevel;

/**
 * A resource dictionary (ISO 32000-1 7.8.3), here with its procedure sets.
 */
public class MLPdfResources extends CryptFilterDict
{
    private final MLPdfProcSet procSet = new MLPdfProcSet();

    @PdfProperty(flags = 4)
    public final MLPdfProcSet getProcSet()
    {
        return procSet;
    }
}
