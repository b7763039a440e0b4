/*
 * Runs an IndexedBgrSource map through ResampleMapper and adds nothing of its own.
 */
package com.ixleza.imaging.internals.resample;

/**
 * Resamples colour-mapped pixels into BGR by the nearest source pixel.
 */
public class BgrRowSource extends ResampleMapper {

	public BgrRowSource(IndexedBgrSource map) {
		super(map);
	}
}
