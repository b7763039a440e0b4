/*
 * Weights 1 on (-0.5, 0.5] and 0 elsewhere; the half-open edge keeps a distance of exactly 0.5
 * from counting for both neighbours.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Box filter: equal weight over one source pixel (area averaging when shrinking).
 */
public class BoxFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 0.5;
	}

	public double filter(double t) {
		return t > -0.5 && t <= 0.5 ? 1 : 0;
	}
}
