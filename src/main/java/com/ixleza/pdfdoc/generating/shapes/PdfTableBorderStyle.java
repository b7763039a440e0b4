package com.ixleza.pdfdoc.generating.shapes;

/**
 * Which lines a table draws around and between its cells
 */
public enum PdfTableBorderStyle {
    /**
     * No lines
     */
    NONE,

    /**
     * A box around the filled rows
     */
    OUTLINE,

    /**
     * A box around the filled rows and lines between all rows and columns
     */
    GRID
}
