/*
 * Pairs each compression of the translator with the midlevel bitmap compression of the same name.
 * Each constant stores its midlevel type when it is built, and toMLBitmapCompressionType hands it
 * back unchanged.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.BitmapCompressionType;

/**
 * The compressions the OCR-to-PDF translator can give a page image.
 */
public enum PdfImageCompressionType {
    /**
     * NONE writes the image uncompressed; the other five each choose a single midlevel filter.
     */
    NONE(BitmapCompressionType.NONE),
    CCITT_GROUP_4(BitmapCompressionType.CCITT_GROUP_4),
    FLATE(BitmapCompressionType.FLATE),
    DCT(BitmapCompressionType.DCT),
    JBIG2(BitmapCompressionType.JBIG2),
    JPX(BitmapCompressionType.JPX);

    private final BitmapCompressionType mlType;

    PdfImageCompressionType(BitmapCompressionType mlType) {
        this.mlType = mlType;
    }

    /** The compression as the midlevel image XObject names it. */
    public BitmapCompressionType toMLBitmapCompressionType() {
        return mlType;
    }
}
