/*
 * Lists the sample layouts of image data; getChannels in PdfImageColorSpaceInfo gives their
 * samples per pixel.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The kinds of colour space an image resource's samples are in.
 */
public enum PdfImageColorSpace
{
    RGB,
    CMYK,
    GRAY,
    PALETTED
}
