/*
 * Lists the compressions an image resource can use; NONE stands for data with no filter.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The codecs an image resource's data may be compressed with.
 */
public enum PdfImageCodec
{
    NONE,
    CCITT_GROUP_4,
    JBIG2,
    JPX,
    DCT,
    FLATE,
    RLE,
    LZW
}
