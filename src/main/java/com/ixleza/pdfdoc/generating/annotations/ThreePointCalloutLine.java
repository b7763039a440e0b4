/*
 * Adds a knee point to a two-point callout line, rejecting a null knee when it is set, and encodes
 * start, knee and end as six doubles in that order.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Represents a three point callout line
 */
public class ThreePointCalloutLine extends TwoPointCalloutLine {
    /** Create a three-point callout line */
    public ThreePointCalloutLine(PdfPoint startPoint,
                                 PdfPoint endPoint,
                                 PdfPoint kneePoint) {
        // The parent constructor checks and stores the start and end points first, so a null knee
        // is only rejected after both ends have been accepted.
        super(startPoint, endPoint);
        this.setKneePoint(kneePoint);
    }

    /** Encode the contents of the instance as an array of doubles */
    @Override public double[] toDoubleArray() {
        // With start (0,0), knee (5,5) and end (10,0), this gives [0,0,5,5,10,0]. The parent's
        // form has four values and no knee.
        return new double[]{getStartPoint().getX(), getStartPoint().getY(),
                getKneePoint().getX(), getKneePoint().getY(),
                getEndPoint().getX(), getEndPoint().getY()};
    }

    /** Middle (pivot) point */
    public final PdfPoint getKneePoint() { return kneePoint; }
    /** Middle (pivot) point (must not be null) */
    public final void setKneePoint(PdfPoint _value) {
        try {
            // A null knee throws before the assignment, so the previous knee point is kept.
            if (_value == null) {
                throw new IllegalArgumentException(lookupString);
            }
        } catch(IllegalArgumentException iae) {
            throw iae;
        }
        kneePoint = _value;
    }
    private PdfPoint kneePoint;

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    private static final String lookupString = decode("");
}
