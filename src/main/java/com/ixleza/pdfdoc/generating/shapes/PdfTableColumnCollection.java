/*
 * Keeps a table's columns in order and turns their requested widths into actual ones.
 * calculateColumnWidths returns a new collection of copied columns and leaves this one unchanged.
 * totalColumnWidths sums whatever widths a collection holds.
 */
package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;

/**
 * The columns of a table, in order
 */
public class PdfTableColumnCollection extends ArrayList<PdfTableColumn> {
    private static final long serialVersionUID = 1L;

    /**
     * Lay the columns out over a table width. Columns of a given width keep it (all of them are
     * narrowed alike when they are wider than the table together); the columns of width 0 share
     * what is left.
     * @param tableWidth Width of the table
     * @return Copies of the columns with their widths set
     */
    public PdfTableColumnCollection calculateColumnWidths(double tableWidth) {
        double fixedWidth = 0;
        int sharing = 0;

        for (PdfTableColumn column : this) {
            if (column.getWidth() > 0) {
                fixedWidth += column.getWidth();
            }
            else {
                sharing++;
            }
        }

        // Fixed columns shrink by one common factor only when together they are wider than the
        // table; for example, 300 and 100 in a table of 200 scale by 0.5 to 150 and 50.
        double scale = fixedWidth > tableWidth ? tableWidth / fixedWidth : 1;
        // Sharing columns split the remainder evenly; with no sharing column the share is unused,
        // so narrower fixed columns leave part of the table empty.
        double share = sharing == 0 ? 0 : (tableWidth - fixedWidth * scale) / sharing;

        PdfTableColumnCollection columns = new PdfTableColumnCollection();

        for (PdfTableColumn column : this) {
            columns.add(new PdfTableColumn(column.getKey(), column.getDisplayText(),
                column.getWidth() > 0 ? column.getWidth() * scale : share));
        }

        return columns;
    }

    /**
     * Sum of the column widths
     */
    public double totalColumnWidths() {
        double total = 0;

        for (PdfTableColumn column : this) {
            total += column.getWidth();
        }

        return total;
    }
}
