/*
 * Base class for disposable document resources. Dispose runs the subclass cleanup once, and later
 * calls do nothing.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.shared.Disposable;

/**
 * Base of the resources a generated document holds (images, templates, fonts, colour spaces).
 * Disposing a resource releases what it holds outside the heap (temporary files and the like).
 */
public abstract class PdfResource implements Disposable
{
    private boolean disposed;

    /**
     * Disposes this resource; later calls do nothing.
     */
    public final void dispose()
    {
        if (disposed)
        {
            return;
        }
        // The flag is set only after cleanup returns, so if cleanup throws, a later dispose tries
        // again.
        disposeManagedResources();
        disposed = true;
    }

    /**
     * Releases what the resource holds.
     */
    protected void disposeManagedResources()
    {
    }
}
