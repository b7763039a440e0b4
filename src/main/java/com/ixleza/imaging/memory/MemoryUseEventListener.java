/*
 * Callback interface that receives each MemoryUseEvent as its source fires it.
 */
package com.ixleza.imaging.memory;

import java.util.EventListener;

/**
 * Listens to the PixelMemoryTracker.
 */
public interface MemoryUseEventListener extends EventListener {
	void memoryUseEventOccurred(MemoryUseEvent event);
}
