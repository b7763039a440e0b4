/*
 * Maps a keyword of the parsed content to its PdfObject.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Looks up the object (usually a procedure) that a keyword of the file stands for.
 */
public interface PdfObjectResolver
{
    PdfObject get(String keyword);
}
