/*
 * Names each pixel layout by bits per pixel and channel kind. The bit count in a name is the whole
 * pixel, so PIXEL_16BPP_GRAYSCALE_ALPHA is one byte of gray plus one byte of alpha.
 */
package com.ixleza.imaging;

/**
 * The layouts that pixel data of an AtalaImage can have. Rows are stored top
 * down; channels of continuous formats in the byte order the name gives
 * (B, G, R, A; C, M, Y, K), 16-bit samples little-endian, and indexed
 * pixels packed from the most significant bit.
 */
public enum PixelFormat {
    PIXEL_1BPP_INDEXED,
    PIXEL_4BPP_INDEXED,
    PIXEL_8BPP_INDEXED,
    PIXEL_8BPP_GRAYSCALE,
    PIXEL_16BPP_GRAYSCALE,
    PIXEL_16BPP_GRAYSCALE_ALPHA,
    PIXEL_24BPP_BGR,
    PIXEL_32BPP_BGR,
    PIXEL_32BPP_BGRA,
    PIXEL_32BPP_CMYK,
    PIXEL_48BPP_BGR,
    PIXEL_64BPP_BGRA
}
