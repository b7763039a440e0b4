/*
 * A checked IOException, so OCR failures pass through methods that already declare I/O errors.
 */
package com.ixleza.ocr;

import java.io.IOException;

/**
 * Signals a failure of the OCR model: a document, a font or a resource that
 * cannot be built or read.
 */
public class OcrException extends IOException {
    private static final long serialVersionUID = 1L;

    public OcrException(String message) {
        super(message);
    }
}
