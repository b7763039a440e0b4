/*
 * Holds a check box field's current value, default value and appearance state as names, each a
 * plain field behind a getter that @PdfProperty marks for reading and writing. The constructor
 * fixes the field type to button, so a new instance always writes as a button field.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A check box: a button field merged with its widget, whose value and appearance state are names.
 */
@AtalaInternal
public class PdfCheckboxAnnotation extends FormField {

    private String value;
    private String defaultValue;
    private String appearanceState;

    public PdfCheckboxAnnotation() {
        setFT(FieldType.BUTTON);
    }

    @PdfProperty(flags = 12)
    public final String getV() { return value; }

    public final void setV(String value) { this.value = value; }

    @PdfProperty(flags = 12)
    public final String getDV() { return defaultValue; }

    public final void setDV(String value) { defaultValue = value; }

    /**
     * The name of the appearance shown, one of the states of the appearance dictionary.
     */
    @PdfProperty(flags = 12, version = 1.2)
    public final String getAS() { return appearanceState; }

    public final void setAS(String value) { appearanceState = value; }
}
