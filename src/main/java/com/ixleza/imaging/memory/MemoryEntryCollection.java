/*
 * Keeps one MemoryEntry per allocation key, and adding an existing key replaces its entry. Removal
 * returns the recorded size so the caller can lower its usage total by that amount.
 */
package com.ixleza.imaging.memory;

import java.util.HashMap;

public class MemoryEntryCollection {

	private static final String[] errorMessages = { "", "" };
	HashMap<Object, MemoryEntry> entries;

	public MemoryEntryCollection() {
		entries = new HashMap<Object, MemoryEntry>();
	}

	public boolean hasEntry(Object key)
	{
		if (key == null)
		{
			return false;
		}

		return entries.containsKey(key);
	}

	public void add(Object key, long amountAllocated)
	{
		entries.put(key, new MemoryEntry(this, key, amountAllocated));
	}

	/**
	 * A null or unknown key throws here instead of returning zero.
	 */
	public long removeEntry(Object key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException (errorMessages[0]);
		}

		if (!entries.containsKey(key))
		{
			throw new IllegalArgumentException (errorMessages[1] + key.toString());
		}

		return entries.remove(key).getSize();
	}
}
