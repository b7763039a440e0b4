/*
 * Base of the scanline accessors. Subclasses supply acquireScanline and llRelease, and release
 * runs llRelease once and then tells the receiver. The receiver lets the memory forget the
 * accessor and give back its lock.
 */
package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

/**
 * Reads and writes the scanlines of a PixelMemory. While it is held the
 * memory stays locked; release (or dispose) it when done.
 */
public abstract class PixelAccessor implements Disposable {

	private PixelAccessorReleasedReceiver receiver;

	protected PixelAccessor(PixelAccessorReleasedReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Gets the bytes of scanline y. Changes to the array are stored in the
	 * memory when another scanline is acquired or the accessor is released.
	 */
	public abstract byte[] acquireScanline(int y);

	/** Stores what is pending before the accessor goes. */
	protected abstract void llRelease();

	/** Ends the use of this accessor; later calls do nothing. */
	public final void release() {
		if (receiver == null) {
			return;
		}
		llRelease();
		// receiver is cleared before the callback, so a second release or dispose returns early,
		// even one made from inside the callback.
		PixelAccessorReleasedReceiver r = receiver;
		receiver = null;
		r.accessorReleased(this);
	}

	@Override
	public void dispose() {
		release();
	}
}
