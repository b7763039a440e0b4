/*
 * Weights by the shared cubic with b 0 and c 0.5, out to two pixels.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Catmull-Rom cubic spline filter.
 */
public class CatromFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 2;
	}

	public double filter(double t) {
		return ResampleFilter.cubic(t, 0, 0.5);
	}
}
