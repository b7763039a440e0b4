/*
 * An immutable snapshot passed to MemoryUseEventListener implementations. The memory in use, the
 * high watermark and the pending change are fixed at construction from the caller's values. source
 * is the object that fired the event, as in any EventObject.
 */
package com.ixleza.imaging.memory;

import java.util.EventObject;

/**
 * The state of the PixelMemoryTracker when a memory-use event fires.
 */
public class MemoryUseEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final long memoryInUse;
	private final long highWatermark;
	private final long pendingChange;

	public MemoryUseEvent(Object source, long memoryInUse, long highWatermark, long pendingChange) {
		super(source);
		this.memoryInUse = memoryInUse;
		this.highWatermark = highWatermark;
		this.pendingChange = pendingChange;
	}

	public long getMemoryInUse() {
		return memoryInUse;
	}

	public long getHighWatermark() {
		return highWatermark;
	}

	/** The change in use since the last event: positive for allocations. */
	public long getPendingChange() {
		return pendingChange;
	}
}
