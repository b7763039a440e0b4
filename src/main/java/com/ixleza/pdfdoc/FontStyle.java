/*
 * Styles for bookmark text, combined in sets; bold and italic may apply together.
 */
package com.ixleza.pdfdoc;

/**
 * A style of the text of a bookmark; an empty set is the regular style.
 */
public enum FontStyle
{
    BOLD,
    ITALIC
}
