/*
 * A plain ArrayList, so the order of the list is the reading order.
 */
package com.ixleza.ocr;

import java.util.ArrayList;

/**
 * The pages of an {@link OcrDocument}, in reading order.
 */
public class OcrPageCollection extends ArrayList<OcrPage> {
    private static final long serialVersionUID = 1L;
}
