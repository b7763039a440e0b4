package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

/**
 * A quantization table (libjpeg JQUANT_TBL).
 */
@AtalaInternal
public class JpegQuantTable {
}
