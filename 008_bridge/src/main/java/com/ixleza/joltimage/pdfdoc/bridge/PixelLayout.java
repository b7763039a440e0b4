package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * How an ImagePixelSource arranges an image's samples in the rows it gives.
 */
enum PixelLayout
{
	/** the row's bytes as the image holds them (indexed, 8-bit gray, CMYK) */
	AS_IS,
	/** 16-bit samples, held low byte first, given high byte first as PDF wants */
	SWAP_16,
	/** B, G, R (and a fourth byte of padding or alpha) given as R, G, B */
	RGB,
	/** C, M, Y, K; the image holds them in that order, as PDF does */
	CMYK
}
