package com.ixleza.pdfdoc.midlevel;

/**
 * Where a cryptographer is asked for (a string or a stream); the standard handlers treat both alike.
 */
public enum Context
{
    STRING,
    STREAM
}
