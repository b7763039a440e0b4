/*
 * Maps each resampling method to one filter object that is built once when the class loads, and
 * getFilter returns that same shared instance on every call for that method. Callers therefore
 * share filter objects rather than receiving fresh ones.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ResampleFilterRegistry {

	private static final String errorMessage = "".intern();
	/**
	 * Filled only by the static block below, with one entry for each listed method.
	 */
	private static HashMap<ResampleMethod, ResampleFilter> filtersByMethod;

	static {
		filtersByMethod = new HashMap<ResampleMethod, ResampleFilter>();

		filtersByMethod.put(ResampleMethod.BELL_FILTER, new BellFilter());
		filtersByMethod.put(ResampleMethod.BOX_FILTER, new BoxFilter());
		filtersByMethod.put(ResampleMethod.BSPLINE_FILTER, new BSplineFilter());
		filtersByMethod.put(ResampleMethod.CATROM_FILTER, new CatromFilter());
		filtersByMethod.put(ResampleMethod.CUBIC1_FILTER,
				new Cubic1Filter());
		filtersByMethod.put(ResampleMethod.CUBIC2_FILTER,
				new Cubic2Filter());
		filtersByMethod.put(ResampleMethod.GAUSSIAN_FILTER,
				new GaussianFilter());
		filtersByMethod
				.put(ResampleMethod.HAMMING_FILTER, new HammingFilter());
		filtersByMethod
				.put(ResampleMethod.HANNING_FILTER, new HanningFilter());
		filtersByMethod.put(ResampleMethod.HERMINTE_FILTER,
				new HermiteFilter());
		filtersByMethod
				.put(ResampleMethod.LANCZOS_FILTER, new LanczosFilter());
		filtersByMethod.put(ResampleMethod.MITCHELL_FILTER,
				new MitchellFilter());
		filtersByMethod.put(ResampleMethod.SINC_FILTER, new SincFilter());
		filtersByMethod.put(ResampleMethod.TRIANGLE_FILTER,
				new TriangleFilter());
		// the filters that do the work of the two plain methods
		filtersByMethod.put(ResampleMethod.BILINEAR, new TriangleFilter());
		// AREA_AVERAGE gets its own BoxFilter instance, separate from the one under BOX_FILTER. In
		// the same way, BILINEAR's TriangleFilter is separate from the one under TRIANGLE_FILTER.
		filtersByMethod.put(ResampleMethod.AREA_AVERAGE, new BoxFilter());

	}

	/**
	 * A null method finds no entry in the map, and so does any method not put there, so both end
	 * in IllegalArgumentException rather than a null return.
	 */
	public static ResampleFilter getFilter(ResampleMethod method) {
		ResampleFilter filter = filtersByMethod.get(method);
		if (filter == null)
			throw new IllegalArgumentException(errorMessage);
		return filter;
	}

}
