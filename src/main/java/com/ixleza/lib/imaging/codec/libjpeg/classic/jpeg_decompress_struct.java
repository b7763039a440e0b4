/*
 * The decompression side of the shared codec record: it hands the error handler to
 * JpegCommonStruct and adds the saved marker data.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import java.util.List;

import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.products.AtalaInternal;

/**
 * Master record for a decompression instance.
 */
@AtalaInternal
public class jpeg_decompress_struct extends JpegCommonStruct {
	/** Data of the markers saved so far (APPn, COM) */
	public List<byte[]> m_marker_list;

	public jpeg_decompress_struct(JpegErrorHandler errHandler) {
		super(errHandler);
		// JpegCommonStruct's constructor runs first, so this setting wins over any state it set.
		m_global_state = JpegState.DSTATE_START;
	}

	@Override
	public boolean getIsDecompressor() {
		return true;
	}
}
