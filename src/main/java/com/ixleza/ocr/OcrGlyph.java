package com.ixleza.ocr;

/**
 * A glyph shape that an OCR engine attaches to a recognised character.
 */
public class OcrGlyph {
}
