/*
 * Holds a free text annotation's text settings as plain fields behind @PdfProperty getters, some
 * tagged with a version: justification 1.4, default style 1.5, border effect and insets 1.6. The
 * constructor fixes the subtype, so every instance writes as a free text annotation.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A free text annotation (ISO 32000-1 table 174): text shown directly on the page.
 */
@AtalaInternal
public class PdfFreeTextAnnotation extends PdfAnnotationBase {

    private String defaultAppearance;
    private Justification justification;
    private String defaultStyle;
    private BorderEffect borderEffect;
    /**
     * Four numbers when set, null when absent.
     */
    private double[] rectDifferences;

    public PdfFreeTextAnnotation() {
        setAnnotSubType(AnnotationSubType.FREE_TEXT);
    }

    /**
     * The default appearance string: the font, size and colour of the text, as content operators.
     */
    @PdfProperty(flags = 4)
    public final String getDA() { return defaultAppearance; }

    public final void setDA(String value) { defaultAppearance = value; }

    /**
     * /Q: how the text is aligned in its box.
     */
    @PdfProperty(flags = 516, version = 1.4)
    public final Justification getQ() { return justification; }

    public final void setQ(Justification value) { justification = value; }

    /**
     * /DS: the default style string for the text.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final String getDS() { return defaultStyle; }

    public final void setDS(String value) { defaultStyle = value; }

    /**
     * /BE: the border effect drawn around the box.
     */
    @PdfProperty(flags = 4, version = 1.6)
    public final BorderEffect getBE() { return borderEffect; }

    public final void setBE(BorderEffect value) { borderEffect = value; }

    /**
     * The insets of the text box within Rect: left, top, right, bottom.
     */
    @PdfProperty(flags = 4, version = 1.6)
    public final double[] getRD() { return rectDifferences; }

    public final void setRD(double[] value) { rectDifferences = value; }
}
