package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Provides mechanism to provide support for disk-saved data streams of desired
 * PDF content.
 *
 */
public abstract class StoredStream implements Disposable {
    
    /**
     * Disposes this object.  
     */
    public void dispose() {    
        dispose(true);        
    }
    
    /**
     * Releases the unmanaged resources used by this object and optionally releases
     * the managed resources.
     * @param disposing  <c>true</c> to release both managed and unmanaged resources;
     * <c>false</c> to release only unmanaged resources.
     */
    protected void dispose(boolean disposing)
    {
        if (disposed) {
            return;
        }
        
        if (disposing)
        {
            disposeManagedResources(); 
        }

        disposeUnmanagedResources();        
        disposed = true;
    }    
    
    protected void disposeManagedResources() {}
    protected void disposeUnmanagedResources() {}
    
    private boolean disposed=false;

    int acquireCount;

    private ImageOutputStream stream;
    private static final String releaseError = "".intern();

    public ImageOutputStream acquire() throws IOException {
        if (acquireCount == 0) {
            stream = llAquire();
        }
        stream.seek(0);
        acquireCount++;
        return stream;
    }

    public void release() {
        if (acquireCount <= 0) {
            throw new PdfException(releaseError);
        }
        acquireCount--;
        if (acquireCount == 0) {
            llRelease(stream);
            stream = null;
        }
    }

    /**
     * do some actions when stream refcount changes from 0 to 1
     * @return ImageOutputStream
     */
    protected abstract ImageOutputStream llAquire();

    /**
     * do some action when stream refcount changes to 0
     * @param stm stream to operate on
     */
    protected abstract void llRelease(ImageOutputStream stm);

    /**
     * Return true for import permanent stream (such as in-memory data accumulator),
     * false for temporary one such as disk-based (which internally supports Aqure-Release scheme)
     * @return true If ImageOutputStream, returned by acquire method can be closed directly,
     *         otherwise it can be closed only via release
     */
    public abstract boolean canCloseStream();

}
