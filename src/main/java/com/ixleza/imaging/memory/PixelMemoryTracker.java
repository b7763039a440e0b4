package com.ixleza.imaging.memory;

import javax.swing.event.EventListenerList;

public final class PixelMemoryTracker {

	private static final String[] errorMessages = { "", "", "", "" };

	private Object syncLock;
	private MemoryEntryCollection entries;
	private long memoryInUse;
	private long highWatermark;
	private long pendingChange;
	private boolean aboveWatermark;
	private boolean belowWatermark;
	private static PixelMemoryTracker instance;

	static {
		instance = new PixelMemoryTracker();
	}

	private PixelMemoryTracker() {
		syncLock = new Object();
		entries = new MemoryEntryCollection();
		highWatermark = 1000000000L;
		aboveWatermark = false;
		belowWatermark = false;
	}
	
	/** PixelMemoryTracker class instance */
	public static PixelMemoryTracker getMemory() {
		return instance;
	}

	/** Get the current amount of memory in use by PixelMemory objects */
	public final long getMemoryInUse() {
		return memoryInUse;
	}

	/**
	 * Get the watermark value which indicates the memory usage threshold. If
	 * this threshold is crossed events may be fired indicating that usage has
	 * been exceeded or dropped below.
	 */
	public final long getHighWatermark() {
		return highWatermark;
	}

	/**
	 * Set the memory usage threshold value. Crossing this threshold may result
	 * in events being fired indicating that steps may need to be taken to
	 * reduce memory consumption.
	 */
	public final void setHighWatermark(long value) {
		if (value <= 0) {
			throw new IllegalArgumentException(errorMessages[1]);
		}

		highWatermark = value;
	}

	private void decreaseUsage(long amount) {
		memoryInUse -= amount;

		if (memoryInUse < highWatermark && memoryInUse + amount >= highWatermark) {
			aboveWatermark = false;
			belowWatermark = true;
		}

		pendingChange -= amount;
	}

	private void increaseUsage(long amount) {
		memoryInUse += amount;

		if (memoryInUse >= highWatermark && memoryInUse - amount < highWatermark) {
			belowWatermark = false;
			aboveWatermark = true;
		}

		pendingChange += amount;
	}

	private void trackAllocation(Object uniqueKey, long amount) {
		if (entries.hasEntry(uniqueKey)) {
			throw new IllegalArgumentException(errorMessages[0]);
		}
		entries.add(uniqueKey, amount);
		increaseUsage(amount);
	}

	/**
	 * Track an allocated item by supplying a referencing key and an amount
	 * allocated
	 */
	public final void memoryAllocated(Object uniqueKey, long amount) {
		synchronized (syncLock) {
			trackAllocation(uniqueKey, amount);
		}

		notifyListeners();
	}

	/**
	 * Stop tracking an item by supplying a referencing key. The item will
	 * need to be added again if future tracking is required.
	 */
	public final void memoryFreed(Object uniqueKey) {
		if (uniqueKey == null) {
			throw new IllegalArgumentException(errorMessages[3]);
		}
		synchronized (syncLock) {
			if (!entries.hasEntry(uniqueKey)) {
				throw new IllegalArgumentException(errorMessages[2]);
			}
			decreaseUsage(entries.removeEntry(uniqueKey));
		}

		notifyListeners();
	}

	/*
	 * Events are fired outside of the synchronization block.
	 */
	private void notifyListeners() {
		if (aboveWatermark) {
			fireExceededHighWatermark(new MemoryUseEvent(this, memoryInUse,
					highWatermark, pendingChange));
			aboveWatermark = false;
		}

		if (belowWatermark) {
			fireDroppedBelowHighWatermark(new MemoryUseEvent(this, memoryInUse,
					highWatermark, pendingChange));
			belowWatermark = false;
		}

		if (pendingChange != 0) {
			fireMemoryInUseChanged(new MemoryUseEvent(this, memoryInUse,
					highWatermark, pendingChange));
			pendingChange = 0;
		}
	}

	/**
	 * Notification sent when the usage exceeds the high watermark.  All
	 * event listeners are notified via this function.
	 */
	protected void fireExceededHighWatermark(MemoryUseEvent memoryUseEvent) {
		dispatchEvent(exceededListeners, memoryUseEvent);
	}

	private EventListenerList exceededListeners = new EventListenerList();

	/**
	 * Listener for when the PixelMemory usage exceeds the high
	 * watermark.
	 */
	public final void addFireExceededHighWatermarkListener(
			MemoryUseEventListener listener) {
		exceededListeners.add(MemoryUseEventListener.class, listener);
	}

	/**
	 * Remove an attached listener for when the PixelMemory usage exceeds the
	 * high watermark.
	 */
	public final void removeFireExceededHighWatermarkListener(
			MemoryUseEventListener listener) {
		exceededListeners.remove(MemoryUseEventListener.class, listener);
	}

	/**
	 * Notification sent when the usage drops below the high watermark.  All
	 * event listeners are notified via this function.
	 */
	protected void fireDroppedBelowHighWatermark(MemoryUseEvent memoryUseEvent) {
		dispatchEvent(droppedListeners, memoryUseEvent);
	}

	private EventListenerList droppedListeners = new EventListenerList();

	/**
	 * Listener for when the PixelMemory usage drops below the high
	 * watermark.
	 */
	public final void addDroppedBelowHighWatermarkListener(
			MemoryUseEventListener listener) {
		droppedListeners.add(MemoryUseEventListener.class, listener);
	}

	/**
	 * Remove an attached listener for when the PixelMemory usage drops below
	 * the high watermark.
	 */
	public final void removeDroppedBelowHighWatermarkListener(
			MemoryUseEventListener listener) {
		droppedListeners.remove(MemoryUseEventListener.class, listener);
	}

	/**
	 * Notification sent when any memory is allocated or freed.  All
	 * event listeners are notified via this function.
	 */
	protected void fireMemoryInUseChanged(MemoryUseEvent memoryUseEvent) {
		dispatchEvent(inUseListeners, memoryUseEvent);
	}

	private EventListenerList inUseListeners = new EventListenerList();

	/** Add an attached listener for any amount changed in memory usage */
	public final void addMemoryInUseChanged(MemoryUseEventListener listener) {
		inUseListeners.add(MemoryUseEventListener.class, listener);
	}

	/** Remove an attached listener for any amount changed in memory usage */
	public final void removeMemoryInUseChanged(MemoryUseEventListener listener) {
		inUseListeners.remove(MemoryUseEventListener.class, listener);
	}

	private void dispatchEvent(EventListenerList listeners,
			MemoryUseEvent eventValue) {
		Object[] listenerArray = listeners.getListenerList();

		for (int index = listenerArray.length - 2; index >= 0; index -= 2) {
			if (listenerArray[index] == MemoryUseEventListener.class) {
				((MemoryUseEventListener) listenerArray[index + 1])
						.memoryUseEventOccurred(eventValue);
			}
		}
	}
}
