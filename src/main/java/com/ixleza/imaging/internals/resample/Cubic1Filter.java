/*
 * Weights by the shared cubic with b 0 and c 1, out to two pixels.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Cubic convolution filter with a = -1 (sharper than Catmull-Rom).
 */
public class Cubic1Filter implements ResampleFilter {

	public double getFilterConstant() {
		return 2;
	}

	public double filter(double t) {
		return ResampleFilter.cubic(t, 0, 1);
	}
}
