/*
 * Weights by the cubic B-spline, which is nonzero out to two pixels.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Cubic B-spline filter (smooth, not interpolating).
 */
public class BSplineFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 2;
	}

	public double filter(double t) {
		t = Math.abs(t);
		// At t = 0 the weight is 2/3, and at t = 1 both pieces give 1/6, so the curve is
		// continuous.
		if (t < 1)
			return (0.5 * t - 1) * t * t + 2.0 / 3;
		if (t < 2) {
			t = 2 - t;
			return t * t * t / 6;
		}
		return 0;
	}
}
