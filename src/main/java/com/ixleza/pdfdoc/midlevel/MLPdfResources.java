/*
 * Keeps a page's named resources in three maps, one per category, plus one procedure-set object.
 * Callers fill the maps through the getters or replace them whole through the setters.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A resource dictionary (ISO 32000-1 7.8.3): XObjects, fonts, colour spaces and procedure sets.
 */
public class MLPdfResources extends CryptFilterDict
{
    /**
     * There is one instance for the life of the dictionary and no setter, so its flags are changed
     * through getProcSet().
     */
    private final MLPdfProcSet procSet = new MLPdfProcSet();
    /**
     * TreeMaps iterate by name in sorted order. A setter may replace a map with any Map, null
     * included.
     */
    private java.util.Map<String, Object> xObject = new java.util.TreeMap<String, Object>();
    private java.util.Map<String, Object> font = new java.util.TreeMap<String, Object>();
    private java.util.Map<String, Object> colorSpace = new java.util.TreeMap<String, Object>();

    /**
     * The image and form XObjects, by name.
     */
    @PdfProperty(flags = 4)
    public final java.util.Map<String, Object> getXObject()
    {
        return xObject;
    }

    public final void setXObject(java.util.Map<String, Object> value)
    {
        xObject = value;
    }

    @PdfProperty(flags = 4)
    public final java.util.Map<String, Object> getFont()
    {
        return font;
    }

    public final void setFont(java.util.Map<String, Object> value)
    {
        font = value;
    }

    @PdfProperty(flags = 4)
    public final java.util.Map<String, Object> getColorSpace()
    {
        return colorSpace;
    }

    public final void setColorSpace(java.util.Map<String, Object> value)
    {
        colorSpace = value;
    }

    @PdfProperty(flags = 4)
    public final MLPdfProcSet getProcSet()
    {
        return procSet;
    }
}
