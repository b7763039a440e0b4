/*
 * A border-style dictionary whose width, style and dash entries are exposed under their PDF key
 * names.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * A border style dictionary (/BS, ISO 32000-1 table 166): width, style and dash array.
 */
@AtalaInternal
public class PdfBorderStyle extends CryptFilterDict {

    /**
     * Width starts at 1 and the dash list starts empty; the style stays null until setS is called.
     */
    private double width = 1;
    private String style;
    /**
     * Items are kept as plain objects, so the list can hold numbers of any type.
     */
    private List<Object> dashArray = new ArrayList<Object>();

    @PdfProperty(flags = 4)
    public final double getW() { return width; }

    public final void setW(double value) { width = value; }

    /**
     * The style name: S (solid), D (dashed), B (beveled), I (inset) or U (underline).
     */
    @PdfProperty(flags = 12)
    public final String getS() { return style; }

    public final void setS(String value) { style = value; }

    /**
     * The lengths of the dashes and gaps of a dashed border.
     */
    @PdfProperty(flags = 4)
    public final List<Object> getD() { return dashArray; }

    public final void setD(List<Object> value) { dashArray = value; }
}
