/*
 * Weights taps by the sinc function, zeroed at a distance of four or more, which is the support it
 * reports.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Sinc filter, cut off at four pixels.
 */
public class SincFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 4;
	}

	public double filter(double t) {
		return Math.abs(t) < 4 ? ResampleFilter.sinc(t) : 0;
	}
}
