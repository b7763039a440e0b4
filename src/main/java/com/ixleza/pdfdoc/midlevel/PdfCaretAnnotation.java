/*
 * A caret annotation. The constructor fixes the subtype; Sy and RD are optional entries that stay
 * null until set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A caret annotation (ISO 32000-1 table 183): a symbol marking where text is to be inserted.
 */
@AtalaInternal
public class PdfCaretAnnotation extends PdfAnnotationBase {

    private String symbol;
    private double[] rectDifferences;

    public PdfCaretAnnotation() {
        // Sets CARET before any reading, so a caret read from a file keeps it unless its /Subtype
        // names another type.
        setAnnotSubType(AnnotationSubType.CARET);
    }

    /**
     * The symbol: the name P (a paragraph symbol) or None.
     */
    @PdfProperty(flags = 12, version = 1.5)
    public final String getSy() { return symbol; }

    public final void setSy(String value) { symbol = value; }

    /**
     * The insets of the caret within Rect: left, top, right, bottom.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final double[] getRD() { return rectDifferences; }

    public final void setRD(double[] value) { rectDifferences = value; }
}
