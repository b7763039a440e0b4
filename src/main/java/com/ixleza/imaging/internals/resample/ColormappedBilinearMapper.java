/*
 * Runs a BilinearMapColormapped through ResampleMapper, so its rows come out as palette indices.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples colour-mapped pixels bilinearly, into the same palette.
 */
public class ColormappedBilinearMapper extends ResampleMapper {

	public ColormappedBilinearMapper(BilinearMapColormapped map) {
		super(map);
	}
}
