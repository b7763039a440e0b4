/*
 * Plain holder for one block's 64 coefficients, stored as 16-bit values.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * One block of 8x8 DCT coefficients (libjpeg JBLOCK).
 */
@AtalaInternal
public class JpegBlock {
	public final short[] data = new short[64];
}
