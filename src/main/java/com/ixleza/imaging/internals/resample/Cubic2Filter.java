/*
 * Weights by the shared cubic with b 0 and c 0.75, out to two pixels.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Cubic convolution filter with a = -0.75.
 */
public class Cubic2Filter implements ResampleFilter {

	public double getFilterConstant() {
		return 2;
	}

	public double filter(double t) {
		return ResampleFilter.cubic(t, 0, 0.75);
	}
}
