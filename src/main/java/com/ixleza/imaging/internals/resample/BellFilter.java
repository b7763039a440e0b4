/*
 * Weights by the quadratic bell over a support of 1.5 pixels.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Bell filter: quadratic B-spline pieces.
 */
public class BellFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 1.5;
	}

	public double filter(double t) {
		t = Math.abs(t);
		if (t < 0.5)
			return 0.75 - t * t;
		// At t = 0.5 both pieces give 0.5, and the weight reaches zero at 1.5.
		if (t < 1.5)
			return 0.5 * (t - 1.5) * (t - 1.5);
		return 0;
	}
}
