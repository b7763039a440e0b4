package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * Progress monitor of a compression or decompression (libjpeg jpeg_progress_mgr).
 */
@AtalaInternal
public class JpegProgressMonitor {
}
