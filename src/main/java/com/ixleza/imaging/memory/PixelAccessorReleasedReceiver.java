/*
 * Single-method callback that a PixelAccessor calls once on release, after storing its pending
 * changes.
 */
package com.ixleza.imaging.memory;

/**
 * Told by a PixelAccessor when it is released, so that its PixelMemory can
 * forget it and drop the lock it held.
 */
public interface PixelAccessorReleasedReceiver {
	void accessorReleased(PixelAccessor accessor);
}
