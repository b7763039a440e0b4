/*
 * Holds the size of one allocation, fixed at construction and read through getSize.
 */
package com.ixleza.imaging.memory;

/**
 * One tracked allocation of a MemoryEntryCollection.
 */
public class MemoryEntry {

	private final long size;

	public MemoryEntry(MemoryEntryCollection owner, Object key, long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}
}
