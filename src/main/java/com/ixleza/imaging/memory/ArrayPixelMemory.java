/*
 * Holds pixel rows in a single byte array, with row y starting at byte y times rowStride. It
 * reports its size to the shared PixelMemoryTracker when built and reports the free when disposed.
 * The base PixelMemory drives it through the ll hooks, while the scanline methods copy bytes
 * directly between the array and caller buffers.
 */
package com.ixleza.imaging.memory;

public class ArrayPixelMemory extends PixelMemory {

	private static final String[] errorMessages = { "", "", "", "", "", "" };
	
	long size;
	int rowStride;
	int rowPadding;
	int height;
	Object allocationToken;
	private byte[] pixels;
	
	/**
	 * The long cast keeps the product from overflowing int before the size check, so a height and
	 * rowStride of 70000 each give 4900000000, which is rejected.
	 */
	public ArrayPixelMemory(int height, int rowStride)
	{
		this((long) rowStride * height, height, rowStride, 0);
	}
	
	public ArrayPixelMemory(long size, int height, int rowStride, int rowPadding)
	{
		
		if (size <= 0)
		{
			throw new IllegalArgumentException (errorMessages[3]);
		}

		if(size >= Integer.MAX_VALUE)
		{
			throw new IllegalArgumentException (errorMessages[2]);
		}

		if(rowPadding < 0)
		{
			throw new IllegalArgumentException (errorMessages[1]);
		}

		// Padding must be a multiple of four: 8 passes, but 6 gives 6 & 3 = 2 and is rejected.
		if (((rowPadding & 3) != 0))
		{
			throw new IllegalArgumentException (errorMessages[5]);
		}

		if (height <= 0)
		{
			throw new IllegalArgumentException (errorMessages[0]);
		}

		if (rowStride <= 0)
		{
			throw new IllegalArgumentException (errorMessages[4]);
		}

		this.size = size;
		this.height = height;
		this.rowStride = rowStride;
		this.rowPadding = rowPadding;
		
		this.pixels = new byte[(int)size];		

		// A fresh key gives each instance its own tracker entry, so a copy made by llClone is
		// counted separately.
		allocationToken = new Object();
		PixelMemoryTracker.getMemory().memoryAllocated(allocationToken, size);
	}
	
	@Override
	protected void disposeManagedResources() {
		// A null array means disposal already ran, so the tracker hears about the free only once.
		if (pixels == null)
		{
			return;
		}
		
		PixelMemoryTracker.getMemory().memoryFreed(allocationToken);

		this.pixels = null;
	}

	@Override
	protected void disposeUnmanagedResources() {
	}

	@Override
	protected int llGetHeight() {
		return this.height;
	}

	@Override
	protected int llGetRowStride() {
		return this.rowStride;
	}

	@Override
	protected PixelAccessor llGetPixelAccessor(PixelAccessorReleasedReceiver receiver) {
		return new ArrayPixelAccessor(this, receiver);
	}

	@Override
	protected PixelMemory llClone() {
		ArrayPixelMemory otherMemory = new ArrayPixelMemory(this.size, this.height, rowStride, rowPadding);
		otherMemory.pixels = this.pixels.clone();
		return otherMemory;
	}	

	public boolean llReadFromScanline(int x, int y, byte[] buffer, int bufferOffset, int length)
	{
		// With rowStride 100, x 5 and y 2, the copy starts at byte 205. A span past the array
		// makes System.arraycopy throw, so this never returns false.
		int offset = (y * rowStride) + x;

		System.arraycopy(this.pixels, offset, buffer, bufferOffset, length);

		return true;
	}	
	
	public boolean llWriteToScanline(int x, int y, byte[] buffer, int bufferOffset, int length)
	{
		int offset = (y * rowStride) + x;

		System.arraycopy(buffer, bufferOffset, pixels, offset, length);

		return true;
	}
}
