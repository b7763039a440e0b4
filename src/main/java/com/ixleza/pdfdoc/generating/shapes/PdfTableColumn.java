/*
 * Holds one table column's settings, fixed at construction: the key that rows are read by, the
 * heading, and a width where 0 asks to share the table width the other columns leave.
 */
package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;

/**
 * A column of a table: where its values come from, its heading and its width
 */
public class PdfTableColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String displayText;
    /**
     * A width above 0 is fixed; calculateColumnWidths treats any width not above 0, negative ones
     * included, as a sharing column.
     */
    private final double width;

    /**
     * Create a column
     * @param key Map key (or bean property name) of the column's values in each row
     * @param displayText Heading of the column
     * @param width Width of the column; 0 to share the width the other columns leave
     */
    public PdfTableColumn(String key, String displayText, double width) {
        this.key = key;
        this.displayText = displayText;
        this.width = width;
    }

    public final String getKey() {
        return key;
    }

    public final String getDisplayText() {
        return displayText;
    }

    public final double getWidth() {
        return width;
    }
}
