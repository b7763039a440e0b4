package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

import java.util.ArrayList;

/**
 * Represents a 2-d array of pixel data.  This can either be an allocation on
 * the managed or unmanaged heap.  You should use a PixelAccessor to access the
 * data inside the array.
 */
public abstract class PixelMemory 
		implements Cloneable, Disposable {

	private static final String[] errorMessages = { "", "", "" };

	/// Guards the lock count and access state.
	private Object stateLock;
	/// Accessors for this memory
	private ArrayList<PixelAccessor> accessors;
	/// Indicates the PixelMemory has been disposed.
	private boolean disposed = false;

	/// Indicates whether data access and new locks are allowed.
	private boolean accessAllowed;
	/// How many locks are currently held.
	private int lockCount;
	
	private Object accessorsLock = new Object();
	
	public PixelMemory() {
		this.stateLock = new Object();		
		this.accessors = new ArrayList<PixelAccessor>();
		this.accessAllowed = true;
	}
	
	public final PixelAccessor acquirePixelAccessor() throws PixelMemoryException {
		lock();

		PixelAccessor accessor = llGetPixelAccessor(createReleaseReceiver());

		if (accessor == null)
		{
			unlock();

			throw new PixelMemoryException(errorMessages[0]);
		}

		synchronized(accessorsLock)
		{
			accessors.add(accessor);
		}

		return accessor;
	}
	
	
	private PixelAccessorReleasedReceiver createReleaseReceiver()
	{
		return new AccessorReleaseReceiver(this);
	}
	
	private void releaseAccessors() throws PixelMemoryException
	{
		while (this.accessors.size() > 0)
		{
			this.accessors.get(0).release();
		}
	}

	/// Releases the data.
	public void dispose() {
		dispose(true);
	}
	
	protected void dispose(boolean disposing)
	{
		if (disposed)
		{
			return;
		}

		if (disposing)
		{
			try
			{
				releaseAccessors();
				invalidate();
			}
			catch (PixelMemoryException memEx)
			{
			}

			disposeManagedResources();
		}

		disposeUnmanagedResources();

		disposed = true;
	}
	
	protected abstract void disposeManagedResources();

	protected abstract void disposeUnmanagedResources();

	/**
	 * Gets the right to lock the PixelMemory for data access.
	 */
	public final void lock() throws PixelMemoryException {
		synchronized (stateLock) {
			if (!this.accessAllowed) {
				throw new PixelMemoryException(errorMessages[1]);
			}

			if (lockCount == 0) {
				llLock();
			}
			lockCount++;
		}
	}

	private final void decrementLock() throws PixelMemoryException {
		if (lockCount < 1) {
			throw new PixelMemoryException(errorMessages[2]);
		}

		if (lockCount == 1) {
			llUnlock();
		}

		lockCount--;
	}

	/// Release rights to read/write to pixel bits.
	public final void unlock() throws PixelMemoryException {
		synchronized (stateLock) {
			decrementLock();
		}
	}

	private final boolean hasLocks() {
		return lockCount > 0;
	}

	/**
	 * Determines if the PixelMemory is currently locked.
	 */
	public final boolean getIsLocked() {
		synchronized (stateLock) {
			return hasLocks();
		}
	}

	/**
	 * Called from dispose, releases all held locks and prevents the object
	 * from being reused.  Once invalidate has been called access and more
	 * locks are not allowed.
	 */
	private final void invalidate() throws PixelMemoryException {
		synchronized (stateLock) {
			while (hasLocks()) {
				decrementLock();
			}
			this.accessAllowed = false;
		}
	}

	/**	Determines the number of scan lines in memory */
	public final int getHeight()
	{
		return llGetHeight();
	}

	/**	The number of bytes in a scan line.*/
	public final int getRowStride() {
		return llGetRowStride();
	}

	/**	The number of scan lines in memory. */
	protected abstract int llGetHeight();

	/** The number of bytes in a scan line.*/
	protected abstract int llGetRowStride();

	/** Allocates a pixel accessor when used from a derived class. */
	protected abstract PixelAccessor llGetPixelAccessor(
			PixelAccessorReleasedReceiver receiver);

	/** hook for a copy of the data. */
	protected abstract PixelMemory llClone();

	/**
	 * Hook called when the first lock is taken.
	 */
	protected void llLock() {
	}

	/** Hook called when the last lock is released. */
	protected void llUnlock() {
	}

	@Override
	public final Object clone() {
		return llClone();
	}

	public final boolean getIsDisposed() {
		return this.disposed;
	}

	/** Gives package classes the lock guarding the accessor list. */
	static Object getAccessorsLock(PixelMemory memory) {
		return memory.accessorsLock;
	}

	/** Gives package classes the accessor list. */
	static ArrayList<PixelAccessor> getAccessors(PixelMemory memory) {
		return memory.accessors;
	}
}
