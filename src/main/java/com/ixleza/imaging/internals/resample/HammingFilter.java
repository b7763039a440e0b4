/*
 * Weights by sinc under a Hamming window, cut to zero from one pixel out.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Sinc filter under a Hamming window.
 */
public class HammingFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 1;
	}

	public double filter(double t) {
		if (Math.abs(t) >= 1)
			return 0;
		// The weight is 1 at t = 0, and the window falls to 0.08 as t nears 1.
		return ResampleFilter.sinc(t) * (0.54 + 0.46 * Math.cos(Math.PI * t));
	}
}
