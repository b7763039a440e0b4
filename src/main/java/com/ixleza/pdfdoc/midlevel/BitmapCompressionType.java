/*
 * Lists the sample compressions an image can use, with NONE for none.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The compressions an image XObject's samples can be written with.
 */
public enum BitmapCompressionType
{
    NONE,
    CCITT_GROUP_4,
    RUN_LENGTH,
    LZW,
    FLATE,
    JBIG2,
    DCT,
    JPX
}
