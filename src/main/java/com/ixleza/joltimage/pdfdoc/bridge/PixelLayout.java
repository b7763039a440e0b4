package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * How an {@link ImagePixelSource} lays out the samples of a row.
 */
public enum PixelLayout
{
	/** The bytes of the row as the image holds them. */
	AS_IS,
	/** 16-bit samples turned from little-endian to big-endian. */
	SWAP_16,
	/** Red, green, blue of each pixel (from B, G, R and any alpha or padding), samples big-endian. */
	RGB,
	/** Cyan, magenta, yellow, black of each pixel. */
	CMYK
}
