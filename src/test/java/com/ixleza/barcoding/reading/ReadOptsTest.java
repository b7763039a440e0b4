/*
 * Checks ReadOpts: the defaults, that the copy constructor takes every option without sharing the
 * source's mutable EnumSets or Rectangle, and the inclusive 0..1 range check on the quiet zone
 * tolerance.
 */
package com.ixleza.barcoding.reading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

/** Barcode reading options. */
class ReadOptsTest {
	@Test
	void copyTakesEveryOptionAndSharesNoSetOrRectangle() {
		ReadOpts source = new ReadOpts();
		assertEquals(EnumSet.of(Directions.EAST), source.getDirection());
		assertEquals(ReadingQuality.MOST_ACCURATE, source.getReadingQuality());
		assertEquals(new Rectangle(0, 0, 0, 0), source.getRectOfInterest());
		source.setSymbology(Symbologies.ADD_ON_5);
		source.setDirection(EnumSet.of(Directions.SOUTH, Directions.NORTH));
		source.setRectOfInterest(new Rectangle(5, 6, 70, 80));
		source.setEnforceChecksum(true);
		source.setScanBarsToRead(3);
		source.setSkipAllValidation(true);
		source.setQuietZoneTolerance(0.25f);

		ReadOpts copy = new ReadOpts(source);
		// The source's set, direction set and rectangle are changed after copying; had the copy
		// kept these references, it would show ADD_ON_2, an empty direction set and a 1x1
		// rectangle below.
		source.getSymbology().add(Symbologies.ADD_ON_2);
		source.getDirection().clear();
		source.getRectOfInterest().setBounds(0, 0, 1, 1);

		assertEquals(EnumSet.of(Symbologies.ADD_ON_5), copy.getSymbology());
		assertEquals(EnumSet.of(Directions.SOUTH, Directions.NORTH), copy.getDirection());
		assertEquals(new Rectangle(5, 6, 70, 80), copy.getRectOfInterest());
		assertTrue(copy.getEnforceChecksum() && copy.getSkipAllValidation());
		assertEquals(3, copy.getScanBarsToRead());
		assertEquals(0.25f, copy.getQuietZoneTolerance());
		// Code39 options are never set on the source, so the copy's stay empty.
		assertTrue(copy.getCode39Options().isEmpty());
	}

	@Test
	void quietZoneToleranceMustLieBetweenZeroAndOne() {
		ReadOpts opts = new ReadOpts();
		// Both ends, 0 and 1, are accepted; the rejected values below leave the last accepted
		// value, 1, in place.
		opts.setQuietZoneTolerance(0f);
		opts.setQuietZoneTolerance(1f);
		assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(-0.01f));
		assertThrows(IllegalArgumentException.class, () -> opts.setQuietZoneTolerance(1.01f));
		assertEquals(1f, opts.getQuietZoneTolerance());
	}
}
