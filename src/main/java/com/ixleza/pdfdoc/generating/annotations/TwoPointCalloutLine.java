package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Represents a two-point callout line.
 */
public class TwoPointCalloutLine extends CalloutLine {

    public TwoPointCalloutLine(PdfPoint startPoint, PdfPoint endPoint) {
        if (endPoint == null) {
            throw new IllegalArgumentException(lookupStrings[1]);
        }
        this.setStartPoint(startPoint);
        this.setEndPoint(endPoint);
    }

    /** Encode the contents of the instance as an array of doubles */
    @Override public double[] toDoubleArray() {
        return new double[]{getStartPoint().getX(), getStartPoint().getY(), getEndPoint().getX(), getEndPoint().getY()};
    }

    /** The start point (must not be null) */
    public final PdfPoint getStartPoint() { return startPoint;}

    /** The start point (must not be null) */
    public final void setStartPoint(PdfPoint _val) {
        try {
            if (_val == null) {
                throw new IllegalArgumentException(lookupStrings[0]);
            }
        } catch(IllegalArgumentException iae) {
            throw iae;
        }
        startPoint = _val;
    }

    private PdfPoint startPoint;

    /** The end point (must not be null) */
    public final PdfPoint getEndPoint() { return endPoint; }
    /** The end point (must not be null) */
    public final void setEndPoint(PdfPoint _val) {
        try {
            if (_val == null) {
                throw new IllegalArgumentException(lookupStrings[2]);
            }
        } catch(IllegalArgumentException iae) {
            throw iae;
        }
        endPoint = _val;
    }
    private PdfPoint endPoint;

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings = {decode(""), decode(""), decode("")};
}
