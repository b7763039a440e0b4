/*
 * One constant for each of the seven standard document information entries.
 */
package com.ixleza.ocr;

/**
 * Names the entries of the DocumentInfo metadata of an {@link OcrDocument}.
 */
public enum OcrDocumentInfoKey {
    TITLE, SUBJECT, AUTHOR, CREATOR, PRODUCER, KEYWORDS, CREATION_DATE
}
