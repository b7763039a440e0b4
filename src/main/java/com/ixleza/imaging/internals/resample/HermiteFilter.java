/*
 * Weights by the Hermite cubic 2t³ - 3t² + 1, which goes from 1 at t = 0 to 0 at t = 1 with flat
 * ends.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Hermite filter: a smooth cubic, support one pixel.
 */
public class HermiteFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 1;
	}

	public double filter(double t) {
		t = Math.abs(t);
		return t < 1 ? (2 * t - 3) * t * t + 1 : 0;
	}
}
