/*
 * Fill rules for the fill and clip calls: nonzero winding or even-odd.
 */
package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule that decides which points a path encloses.
 */
public enum PdfFillMethod
{
    NON_ZERO_WINDING,
    EVEN_ODD
}
