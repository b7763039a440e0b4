package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.shared.Disposable;

/**
 * Brings back an image that was let go to save memory; dispose frees what the reloader holds.
 */
public interface ImageReloader extends Disposable {
    /** Creates the image again. */
    AtalaImage reload();
}
