/*
 * Tent weights that fall linearly from 1 at distance zero to 0 at distance 1, which is its
 * reported support.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Triangle filter: linear interpolation.
 */
public class TriangleFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 1;
	}

	public double filter(double t) {
		t = Math.abs(t);
		return t < 1 ? 1 - t : 0;
	}
}
