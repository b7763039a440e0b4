/*
 * The /Trapped values that can be written; NONE leaves the entry out.
 */
package com.ixleza.pdfdoc;

/**
 * Whether the document has been trapped (the /Trapped entry of its information); NONE leaves the
 * entry out.
 */
public enum PdfTrapSetting
{
    NONE,
    TRUE,
    FALSE,
    UNKNOWN
}
