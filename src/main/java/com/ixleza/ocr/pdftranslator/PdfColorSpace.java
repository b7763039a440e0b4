/*
 * Pairs each colour space of the translator with the midlevel device colour space it is written
 * as. The pairing is fixed when the constant is built, and toMLColorSpace returns it.
 */
package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorspaceType;

/**
 * The colour space of a compressed page image handed to the OCR-to-PDF translator.
 */
public enum PdfColorSpace {
    /**
     * Gray, RGB and CMYK map to DeviceGray, DeviceRGB and DeviceCMYK respectively.
     */
    GRAY(ColorspaceType.DEVICE_GRAY),
    RGB(ColorspaceType.DEVICE_RGB),
    CMYK(ColorspaceType.DEVICE_CMYK);

    private final ColorspaceType mlColorSpace;

    PdfColorSpace(ColorspaceType mlColorSpace) {
        this.mlColorSpace = mlColorSpace;
    }

    /** The device colour space of the midlevel image XObject. */
    public ColorspaceType toMLColorSpace() {
        return mlColorSpace;
    }
}
