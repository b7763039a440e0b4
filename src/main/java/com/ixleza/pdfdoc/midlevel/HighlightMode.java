/*
 * The five constants are in the same order as the list above.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /H values of a widget (ISO 32000-1 table 188): none, invert, outline, push, toggle (= push).
 */
public enum HighlightMode
{
    N,
    I,
    O,
    P,
    T
}
