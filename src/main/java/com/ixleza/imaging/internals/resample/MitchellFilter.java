/*
 * Weights by the shared cubic with b and c both 1/3, out to two pixels.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Mitchell-Netravali cubic filter, B = C = 1/3.
 */
public class MitchellFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 2;
	}

	public double filter(double t) {
		return ResampleFilter.cubic(t, 1.0 / 3, 1.0 / 3);
	}
}
