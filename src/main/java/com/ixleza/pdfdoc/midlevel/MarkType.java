/*
 * Tags each stack mark with the kind of object it starts.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * What a mark on the parser stack opens.
 */
public enum MarkType
{
    DICTIONARY,
    ARRAY,
    PROC
}
