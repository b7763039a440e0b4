/*
 * Only NONE is declared, so no other intent can be represented.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The rendering intent an image asks for (/Intent); NONE when it asks for none.
 */
public enum RenderingIntent
{
    NONE
}
