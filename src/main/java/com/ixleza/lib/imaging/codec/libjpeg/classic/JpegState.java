/*
 * The lifecycle states that are checked; a decompressor starts in DSTATE_START.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * Global states of a compression or decompression object, for checking call sequence validity.
 */
@AtalaInternal
public enum JpegState {
	DESTROYED,
	CSTATE_START,
	DSTATE_START
}
