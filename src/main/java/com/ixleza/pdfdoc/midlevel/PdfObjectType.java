/*
 * Tags each parsed object's kind; switches such as naturalValue branch on it.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The kinds of objects the stack parser produces.
 */
public enum PdfObjectType
{
    ARRAY,
    BINARY_DATA,
    BOOLEAN,
    DICTIONARY,
    MARK,
    NAME,
    NULL,
    NUMBER,
    OBJECT_DEF,
    PROCEDURE,
    STREAM,
    STRING
}
