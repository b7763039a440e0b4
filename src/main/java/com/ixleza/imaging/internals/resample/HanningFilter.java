/*
 * Weights by sinc under a Hanning window, zero from one pixel out.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Sinc filter under a Hanning window.
 */
public class HanningFilter implements ResampleFilter {

	public double getFilterConstant() {
		return 1;
	}

	public double filter(double t) {
		if (Math.abs(t) >= 1)
			return 0;
		// The window falls from 1 at t = 0 to 0 at t = 1, so the cut-off is smooth.
		return ResampleFilter.sinc(t) * (0.5 + 0.5 * Math.cos(Math.PI * t));
	}
}
