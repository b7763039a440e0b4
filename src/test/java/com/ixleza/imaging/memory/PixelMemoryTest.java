/*
 * Checks pixel memory bookkeeping. Allocating and disposing a buffer moves the tracker's in-use
 * count by the buffer's size, and accessors keep the memory locked until every one is released or
 * the memory is disposed. Watermark listeners fire only when the count crosses the high watermark.
 * The tracker comes from PixelMemoryTracker.getMemory(), so counts are always compared with a
 * reading taken beforehand, and the watermark test puts back the listeners and the mark it
 * changed.
 */
package com.ixleza.imaging.memory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Pixel memory buffers and memory-use events. */
class PixelMemoryTest {

	private final PixelMemoryTracker tracker = PixelMemoryTracker.getMemory();

	@Test
	void buffersAreAllocatedAccessedClonedAndFreed() {
		long before = tracker.getMemoryInUse();
		ArrayPixelMemory memory = new ArrayPixelMemory(3, 8);
		// 3 rows at a stride of 8 make 24 bytes.
		assertEquals(before + 24, tracker.getMemoryInUse());
		assertEquals(8, memory.getRowStride());

		PixelAccessor writer = memory.acquirePixelAccessor();
		for (int y = 0; y < 3; y++) {
			byte[] line = writer.acquireScanline(y);
			for (int x = 0; x < 8; x++) {
				// Each byte holds 10 * row + column, so a value read back tells where it came
				// from: 25 is row 2, column 5.
				line[x] = (byte) (10 * y + x);
			}
		}
		writer.dispose();

		byte[] buffer = new byte[2];
		// Reads 2 bytes from row 2, starting at column 5, into buffer[0..1].
		memory.llReadFromScanline(5, 2, buffer, 0, 2);
		assertArrayEquals(new byte[] { 25, 26 }, buffer);

		// The clone carries the written bytes: row 1, column 3 holds 13.
		ArrayPixelMemory copy = (ArrayPixelMemory) memory.clone();
		PixelAccessor reader = copy.acquirePixelAccessor();
		assertEquals(13, reader.acquireScanline(1)[3]);
		assertEquals(7, reader.acquireScanline(0)[7]);
		reader.release();

		memory.dispose();
		copy.dispose();
		assertTrue(memory.getIsDisposed());
		// Once both buffers are disposed the count is back at the earlier reading, and the
		// disposed memory refuses new accessors.
		assertEquals(before, tracker.getMemoryInUse());
		assertThrows(PixelMemoryException.class, memory::acquirePixelAccessor);
	}

	@Test
	void accessorsHoldLocksUntilReleased() {
		ArrayPixelMemory memory = new ArrayPixelMemory(2, 4);
		PixelAccessor a = memory.acquirePixelAccessor();
		PixelAccessor b = memory.acquirePixelAccessor();
		assertTrue(memory.getIsLocked());
		a.release();
		// A second release of the same accessor is not counted again, so b still holds the lock.
		a.release();
		assertTrue(memory.getIsLocked());
		b.dispose();
		assertFalse(memory.getIsLocked());

		// dispose releases the accessors still held, then refuses new locks
		memory.acquirePixelAccessor();
		// Disposing while an accessor is still held unlocks the memory.
		memory.dispose();
		assertFalse(memory.getIsLocked());
		assertThrows(PixelMemoryException.class, memory::lock);

		ArrayPixelMemory unlocked = new ArrayPixelMemory(1, 1);
		// Unlocking memory that holds no lock throws.
		assertThrows(PixelMemoryException.class, unlocked::unlock);
		unlocked.acquirePixelAccessor().release(); // the refused unlock left the count at 0
		unlocked.dispose();
	}

	@Test
	void watermarkEventsFireOnCrossingOnly() {
		List<String> events = new ArrayList<>();
		MemoryUseEventListener exceeded = e -> events.add("exceeded " + (e.getMemoryInUse() - e.getHighWatermark()));
		MemoryUseEventListener dropped = e -> events.add("dropped " + (e.getMemoryInUse() - e.getHighWatermark()));
		MemoryUseEventListener changed = e -> events.add("changed " + e.getPendingChange());
		long mark = tracker.getHighWatermark();
		tracker.setHighWatermark(tracker.getMemoryInUse() + 1000);
		tracker.addFireExceededHighWatermarkListener(exceeded);
		tracker.addDroppedBelowHighWatermarkListener(dropped);
		tracker.addMemoryInUseChanged(changed);
		try {
			// Each buffer is 10 * 60 = 600 bytes, against a mark 1000 above the start. After the
			// first buffer the count is 400 below the mark; after the second it is 200 above.
			ArrayPixelMemory first = new ArrayPixelMemory(10, 60);
			ArrayPixelMemory second = new ArrayPixelMemory(10, 60);
			ArrayPixelMemory third = new ArrayPixelMemory(10, 60);
			third.dispose();
			second.dispose();
			first.dispose();
			// On a crossing, the exceeded or dropped listener fires before the change listener,
			// and its event already includes the change: +200 going up, -400 going down. The third
			// allocation, the third buffer's disposal and the last disposal do not cross the mark,
			// so they fire change events only.
			assertEquals(List.of("changed 600", "exceeded 200", "changed 600", "changed 600",
					"changed -600", "dropped -400", "changed -600", "changed -600"), events);
		} finally {
			tracker.removeFireExceededHighWatermarkListener(exceeded);
			tracker.removeDroppedBelowHighWatermarkListener(dropped);
			tracker.removeMemoryInUseChanged(changed);
			// Listeners and the mark are put back even when an assertion fails, so later uses of
			// the tracker start from its earlier state.
			tracker.setHighWatermark(mark);
		}
	}
}
