/*
 * Models the square and circle annotations, one class with a flag that picks the subtype. The
 * interior color has two sources: a java.awt.Color or a raw array of numbers, and useICArray
 * chooses which one is written. writeCustomProperty handles the interior color and
 * rectangle-difference entries itself, skipping each when it has no value. initializeProperty
 * reads a numeric interior color array from a file straight into the array form.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * Represents annotations of type Square and Circle
 * 
 */
@AtalaInternal
public class ShapeAnnotation extends PdfAnnotationBase {

    /**
     * Changing this through setDrawAsEllipse also changes the annotation subtype.
     */
    private boolean drawAsEllipse = false;
    private double[] icArray;
    /**
     * True means icArray is written for the interior color; false means ic is written.
     */
    private boolean useICArray; 
    /**
     * Set only by initializeProperty, when an interior color was read from a file as a number
     * array.
     */
    private boolean initializedIC; 
    /**
     * Starts with alpha 0, and the write passes alpha != 0 to writeColorOptional.
     */
    Color ic = new Color(0, true);
    private BorderEffect borderEffect = null;
    /**
     * Starts empty, so the rectangle differences are not written until a non-empty rectangle is
     * set.
     */
    private Rectangle2D.Float rectDifferences = new Rectangle2D.Float(0f, 0f, 0f, 0f);

    private static final String[] lookupNames = { 
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray())
    };

    /**
     * Starts in array mode with icArray null, so no interior color is written until setIC or
     * setICArray gives one.
     */
    protected ShapeAnnotation(Rectangle2D.Float rect, boolean drawAsEllipse) {
        setRect(rect);
        setDrawAsEllipse(drawAsEllipse);
        setUseICArray(true);
    }

    public ShapeAnnotation(Rectangle2D.Float rect) {
        this(rect, false);
        setUseICArray(true);
    }

    public ShapeAnnotation() {
        this(new Rectangle2D.Float(0f, 0f, 0f, 0f), false);
    }

    public final boolean getDrawAsEllipse() { return drawAsEllipse; }

    public final void setDrawAsEllipse(boolean drawAsEllipse) { 
            this.drawAsEllipse = drawAsEllipse;
            // Picks CIRCLE for true and SQUARE for false.
            setAnnotSubType(this.drawAsEllipse ? AnnotationSubType.CIRCLE : AnnotationSubType.SQUARE );
    }

    /**
     * Gets the interior color of the annotation. It is written only when UseICArray is false;
     * otherwise the ICArray values are written.
     */
    @PdfProperty(flags = 6, version = 1.4)
    public final Color getIC() { return ic; }

    /**
     * Switches the write to the Color form, whatever array is held.
     */
    public final void setIC(Color value) { 
        ic = value; 
        setUseICArray(false); 
    }

    public final double[] getICArray() { return icArray; }

    /**
     * Switches the write to the array form; a null array means no interior color is written.
     */
    public final void setICArray(double[] value) { 
        icArray = value; 
        setUseICArray(true); 
    }

    public final boolean getUseICArray() { return useICArray; }

    public final void setUseICArray(boolean value) { useICArray = value; }

    public final boolean getInitializedIC() { return initializedIC; }


    @PdfProperty(flags = 4, version = 1.5)
    public final BorderEffect getBE() { return borderEffect; }

    public final void setBE(BorderEffect value) { borderEffect = value; }

    @PdfProperty(flags = 6, version = 1.5)
    public final Rectangle2D.Float getRD(){ return rectDifferences; }

    public final void setRD(Rectangle2D.Float value) { rectDifferences = value; }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context, HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException {
            // Stays true only when something was written for a handled name.
            boolean result = true;
            if (name.equals(lookupNames[2])) {
                    if (!getUseICArray()) {
                            // For example, after setIC(new Color(255, 0, 0)) the alpha is 255, so
                            // true is passed as the last-but-one argument.
                            result = PdfObjectWriter.writeColorOptional(name, ic, ofObject, toDocument, ic.getAlpha() != 0, context);
                    } else {
                            if (icArray == null) {
                                    result = false;
                            } else {
                                    PdfObjectWriter.writeName(name, ofObject, toDocument);
                                    PdfObjectWriter.writeArray(icArray, ofObject, toDocument, context);
                            }
                    }
            } else if (name.equals(lookupNames[1])) {
                    // Rectangle2D.isEmpty is true when width or height is not positive, so a
                    // rectangle with zero width is skipped as well.
                    if (rectDifferences.isEmpty()) result = false;
                    else {
                            // The key is printed straight to the writer, and then the rectangle is
                            // written as its value.
                            toDocument.getWriter().print(lookupNames[0]);
                            PdfObjectWriter.rectangleFloatWriter(rectDifferences, ofObject, toDocument, context);
                    }
            }  else {
                    result = super.writeCustomProperty(name, value, context, rawProperties, ofObject, toDocument);
            }
            return result;
    }

    @Override
    protected void initializeProperty(PdfDocument document, String name, PropertyInfo property, PdfPropertyContext context, PdfObject value, boolean inObjectStream, PdfDictionary owner, XrefEntry indirectEntry) {
        // Only a value that realizes to an Object[] of numbers the converter accepts takes this
        // path; anything else, including a failed conversion, goes to the base class.
        if (name.equals(lookupNames[3])) {
            Object realized = PdfObjectWriter.fromFilePdfObject(document, value, inObjectStream, indirectEntry);
            if (realized instanceof Object[]) {
                    double[] components = PdfObjectWriter.doubleArrayFromArrayOfPdfNumber(realized);
                    if (components != null) {
                            icArray = components;
                            setUseICArray(true);
                            // Marks that the interior color came from a file as an array.
                            initializedIC = true;
                            return;
                    }
            }
        }
        super.initializeProperty(document, name, property, context, value, inObjectStream, owner, indirectEntry);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys picked by its index modulo 5, changing the
        // array in place, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
