/*
 * Runs an IndexedResampleSource through ResampleMapper and adds nothing of its own.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples colour-mapped pixels into BGR by cubic interpolation.
 */
public class IndexedRowSource extends ResampleMapper {

	public IndexedRowSource(IndexedResampleSource map) {
		super(map);
	}
}
