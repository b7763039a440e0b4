/*
 * Lists colour spaces, each with the PDF name that nameString returns, NONE included.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The colour spaces a document's content uses.
 */
public enum ColorspaceType
{
    NONE(""),
    DEVICE_RGB("DeviceRGB"),
    DEVICE_CMYK("DeviceCMYK"),
    DEVICE_GRAY("DeviceGray"),
    INDEXED("Indexed"),
    PATTERN("Pattern"),
    CAL_RGB("CalRGB"),
    CAL_GRAY("CalGray");

    private final String pdfName;

    ColorspaceType(String pdfName)
    {
        this.pdfName = pdfName;
    }

    public final String nameString()
    {
        return pdfName;
    }
}
