/*
 * Holds one key, which names the document information dictionary.
 */
package com.ixleza.ocr;

/**
 * Names the metadata dictionaries held by an {@link OcrDocument}.
 */
public enum OcrDocumentMetadataKey {
    DOCUMENT_INFO
}
