/*
 * Called once per released accessor. It removes the accessor from its memory's accessor list while
 * holding that list's lock, then unlocks the memory outside the lock.
 */
package com.ixleza.imaging.memory;

/**
 * Removes a released accessor from its PixelMemory and gives back its lock.
 */
class AccessorReleaseReceiver implements PixelAccessorReleasedReceiver {

	private final PixelMemory memory;

	AccessorReleaseReceiver(PixelMemory memory) {
		this.memory = memory;
	}

	@Override
	public void accessorReleased(PixelAccessor accessor) {
		synchronized (PixelMemory.getAccessorsLock(memory)) {
			PixelMemory.getAccessors(memory).remove(accessor);
		}
		memory.unlock();
	}
}
