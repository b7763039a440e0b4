/*
 * Weights by sinc(t)·sinc(t/3), zero from three pixels out, which matches its support of 3.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Lanczos filter: sinc under a sinc window of three lobes.
 */
public class LanczosFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 3;
	}

	public double filter(double t) {
		return Math.abs(t) < 3 ? ResampleFilter.sinc(t) * ResampleFilter.sinc(t / 3) : 0;
	}
}
