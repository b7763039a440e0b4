/*
 * Lists the token kinds a scanner reports; the cross-reference reader relies on NUMBER to find
 * subsection headers.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The lexical classes of the tokens of a PDF file.
 */
public enum PdfTokenType
{
    COMMENT,
    DICT_BEGIN,
    DICT_END,
    HEX_ARRAY,
    L_ANGLE,
    L_BRACE,
    L_BRACKET,
    NAME,
    NUMBER,
    R_ANGLE,
    R_BRACE,
    R_BRACKET,
    STRING,
    WORD
}
