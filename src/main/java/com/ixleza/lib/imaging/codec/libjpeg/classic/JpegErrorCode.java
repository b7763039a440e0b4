/*
 * Message codes carrying libjpeg's numbers; value() gives the int used as a message code.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * Message codes, numbered as in libjpeg's jerror.h.
 */
@AtalaInternal
public enum JpegErrorCode {
	JERR_BAD_VIRTUAL_ACCESS(22);

	private final int value;

	JpegErrorCode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
