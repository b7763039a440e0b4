/*
 * Strokes a table's border and row lines according to its border style. The horizontal lines are
 * placed from a row's location and height, and render strokes the two vertical sides across the
 * bounds. Every line starts at the bounds' left and runs the summed column width, not the bounds'
 * width. NONE draws nothing, OUTLINE draws only the top, bottom and sides, and GRID also draws a
 * line under every row. Each line is stroked as its own path with the shared color and width.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.PdfPath2;

/**
 * Draws the lines of a table: the lines above and below its rows, and the sides of its border.
 * The lines run as wide as the columns together, from the left of the bounds
 */
public class PdfTableGridLines {
    private PdfTableColumnCollection columns;
    private PdfTableBorderStyle borderStyle;
    private PdfBounds bounds;
    private PdfColor color;
    private double width;

    /**
     * Create the lines of a table
     * @param columns Columns of the table
     * @param borderStyle Which lines to draw
     * @param bounds Left edge of the lines, and bottom and top of the border sides
     * @param color Line color
     * @param width Line width
     */
    public PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle borderStyle, PdfBounds bounds,
        PdfColor color, double width) {
        this.columns = columns;
        this.borderStyle = borderStyle;
        this.bounds = bounds;
        this.color = color;
        this.width = width;
    }

    /**
     * Draw the line above the first row
     */
    public void drawTopGridLine(PdfPageRenderer renderer, PdfTableRow firstRow) {
        if (borderStyle != PdfTableBorderStyle.NONE) {
            // A row's location is its top left corner, so its y is where the top line goes.
            drawHorizontalLine(renderer, firstRow.getLocation().getY());
        }
    }

    /**
     * Draw the line below a row when lines go between the rows
     */
    public void drawRowHorizontalGridLines(PdfPageRenderer renderer, PdfTableRow row) {
        if (borderStyle == PdfTableBorderStyle.GRID) {
            // The line under a row lies at its top y less its height; for example, a row at 700
            // with height 14 gets a line at 686.
            drawHorizontalLine(renderer, row.getLocation().getY() - row.getHeight());
        }
    }

    /**
     * Draw the line below the last row
     */
    public void drawBottomGridLine(PdfPageRenderer renderer, PdfTableRow lastRow) {
        if (borderStyle != PdfTableBorderStyle.NONE) {
            // This line is drawn under OUTLINE as well as GRID; under GRID, if
            // drawRowHorizontalGridLines is also called for the last row, both lines fall on the
            // same y.
            drawHorizontalLine(renderer, lastRow.getLocation().getY() - lastRow.getHeight());
        }
    }

    /**
     * Draw the sides of the border, from the bottom to the top of the bounds
     */
    public void render(PdfPageRenderer renderer) {
        if (borderStyle == PdfTableBorderStyle.NONE) {
            return;
        }

        PdfPath2 lines = new PdfPath2();
        double x = bounds.getLeft();

        lines.moveTo(x, bounds.getBottom());
        lines.lineTo(x, bounds.getTop());
        // The right side sits one summed column width from the left, so it meets the right end of
        // the row lines even when the bounds are wider.
        x += columns.totalColumnWidths();
        lines.moveTo(x, bounds.getBottom());
        lines.lineTo(x, bounds.getTop());

        stroke(renderer, lines);
    }

    private void drawHorizontalLine(PdfPageRenderer renderer, double y) {
        PdfPath2 line = new PdfPath2();

        line.moveTo(bounds.getLeft(), y);
        // The column widths are summed again for every line drawn.
        line.lineTo(bounds.getLeft() + columns.totalColumnWidths(), y);

        stroke(renderer, line);
    }

    private void stroke(PdfPageRenderer renderer, PdfPath2 lines) {
        renderer.getDrawingSurface().begin();
        renderer.getDrawingSurface().addPath(lines);
        renderer.getDrawingSurface().stroke(new PdfLineStyle(width), color);
        renderer.getDrawingSurface().end();
    }
}
