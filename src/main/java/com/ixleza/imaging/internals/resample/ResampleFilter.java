/*
 * Defines what a resampling filter provides, plus two shared kernels: sinc for the windowed
 * filters and the cubic family for the spline filters.
 */
package com.ixleza.imaging.internals.resample;

/**
 * A reconstruction filter for resampling: a weight function of the distance (in source pixels)
 * from the sample centre, which is zero beyond its support.
 */
public interface ResampleFilter {

	/**
	 * @return the support (half width) of the filter, in source pixels.
	 */
	double getFilterConstant();

	/**
	 * @return the filter weight at distance t from the centre.
	 */
	double filter(double t);

	static double sinc(double t) {
		// sin(πt)/(πt) is 0/0 at zero, so the limit 1 is returned directly.
		if (t == 0)
			return 1;
		t *= Math.PI;
		return Math.sin(t) / t;
	}

	/**
	 * The Mitchell-Netravali family of cubics (b = 0 gives cubic convolution with a = -c).
	 */
	static double cubic(double t, double b, double c) {
		t = Math.abs(t);
		// With b 0 and c 0.5, t = 0 gives 1 and t = 1 gives 0 from both pieces, so the curve
		// passes through the source samples.
		if (t < 1)
			return ((12 - 9 * b - 6 * c) * t * t * t + (-18 + 12 * b + 6 * c) * t * t + 6 - 2 * b) / 6;
		if (t < 2)
			return ((-b - 6 * c) * t * t * t + (6 * b + 30 * c) * t * t + (-12 * b - 48 * c) * t + 8 * b + 24 * c) / 6;
		return 0;
	}
}
