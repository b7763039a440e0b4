/*
 * Weights by exp(-2t²) times sqrt(2/π), which makes the integral one; the support is 1.25.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Gaussian filter, exp(-2t^2) normalised.
 */
public class GaussianFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 1.25;
	}

	public double filter(double t) {
		return Math.exp(-2 * t * t) * Math.sqrt(2 / Math.PI);
	}
}
