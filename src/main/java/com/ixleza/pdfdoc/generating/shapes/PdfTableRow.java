/*
 * Lays out and draws the text of one table row. Before render is called, the setters must supply
 * the columns, the row data and the location, and for GRID also the border width and color. Render
 * wraps each cell to its column width less the padding, draws the lines downward from the row's
 * top, and moves right by each column's width.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.PdfPath2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A laid out row of a table: its cell values, placed from the row's top left corner, drawn line by
 * line within the widths of the columns
 */
public class PdfTableRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private PdfTable table;
    /**
     * This field is transient, so it is null after deserialization, and render needs it.
     */
    private transient PdfFontManager fontManager;
    private String fontName;
    private double fontSize;

    private PdfTableColumnCollection columns;
    /**
     * Empty until setRowData is called, so render draws no cells; value i goes in column i.
     */
    private Object[] rowData = new Object[0];

    private PdfTableBorderStyle borderStyle = PdfTableBorderStyle.NONE;
    private double borderWidth;
    private PdfColor borderColor;
    private double textPaddingLeft;
    private double textPaddingRight;

    /**
     * Render uses the height only for the length of the separators between cells; text taller than
     * the row is not limited by it.
     */
    private double height;
    private PdfPoint location;

    /**
     * Create a row
     * @param table Table the row belongs to (font resources and line height)
     * @param rowWidth Width of the row, the columns' widths together
     * @param fontName Font name of the cell text
     * @param fontSize Font size of the cell text
     * @param fontManager Font manager holding the font
     */
    public PdfTableRow(PdfTable table, double rowWidth, String fontName, double fontSize, PdfFontManager fontManager) {
        this.table = table;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontManager = fontManager;
    }

    /**
     * Draw the cell text, and the lines between the cells when the border style is a grid
     */
    public void render(PdfPageRenderer renderer) {
        String resourceName = table.getResourceName(fontName);
        PdfFontMetrics metrics = fontManager.get(resourceName).getMetrics();

        double left = location.getX();
        // Font metrics are in thousandths of the font size; for example, leading 200 and ascent
        // 800 at size 10 put the first baseline 10 below the row's top.
        double firstBaseline = location.getY() - (metrics.getLeading() + metrics.getAscent()) * fontSize / 1000.0;

        // The loop stops at the shorter of the columns and the data, so surplus values are ignored
        // and columns without a value get no text and no separator.
        for (int i = 0; i < columns.size() && i < rowData.length; i++) {
            double baseline = firstBaseline;

            // A null value becomes empty text.
            for (String line : wrap(rowData[i] == null ? "" : rowData[i].toString(),
                columns.get(i).getWidth() - textPaddingLeft - textPaddingRight, metrics)) {
                // Empty lines are skipped but still move the baseline, so blank lines keep their
                // space.
                if (line.length() != 0) {
                    renderer.getTextSurface().drawText(resourceName, fontSize,
                        new PdfPoint(left + textPaddingLeft, baseline), line);
                }
                // Lines step down by the table's line height, not by the font metrics.
                baseline -= table.getLineHeight();
            }

            // Left is now this column's right edge, which is where the separator goes.
            left += columns.get(i).getWidth();

            if (borderStyle == PdfTableBorderStyle.GRID && i < columns.size() - 1) {
                PdfPath2 line = new PdfPath2();
                line.moveTo(left, location.getY());
                line.lineTo(left, location.getY() - height);
                renderer.getDrawingSurface().begin();
                renderer.getDrawingSurface().addPath(line);
                renderer.getDrawingSurface().stroke(new PdfLineStyle(borderWidth), borderColor);
                renderer.getDrawingSurface().end();
            }
        }
    }

    // breaks the text at its line separators and between words so each line fits the width;
    // a word wider than the width is broken between characters
    private List<String> wrap(String text, double width, PdfFontMetrics metrics) {
        List<String> lines = new ArrayList<String>();

        // Limit -1 keeps trailing empty parts, so a final newline still yields an empty last line.
        for (String paragraph : text.split("\n", -1)) {
            String line = "";

            // Splitting on single spaces with -1 keeps empty words, so runs of spaces stay inside
            // lines.
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.length() == 0 ? word : line + " " + word;

                // A word starts a new line only when the current line already has text, so a
                // line's first word stays even when it is too wide.
                if (line.length() != 0 && metrics.measureText(fontSize, joined).getX() > width) {
                    lines.add(line);
                    joined = word;
                }

                line = joined;

                // While the line is too wide and longer than one character, its longest fitting
                // prefix, at least one character long, is split off; for example, if only "abcd"
                // of "abcdef" fits, "abcd" goes out and "ef" stays.
                while (line.length() > 1 && metrics.measureText(fontSize, line).getX() > width) {
                    int end = line.length() - 1;

                    while (end > 1 && metrics.measureText(fontSize, line.substring(0, end)).getX() > width) {
                        end--;
                    }

                    lines.add(line.substring(0, end));
                    // The remainder stays as the current line, so the next word may still join it.
                    line = line.substring(end);
                }
            }

            // Each paragraph adds its last line even when it is empty, so empty text gives one
            // empty line.
            lines.add(line);
        }

        return lines;
    }

    public final PdfTableColumnCollection getColumns() {
        return columns;
    }

    public final void setColumns(PdfTableColumnCollection value) {
        columns = value;
    }

    public final void setRowData(Object[] value) {
        rowData = value;
    }

    public final void setBorderStyle(PdfTableBorderStyle value) {
        borderStyle = value;
    }

    public final void setBorderWidth(double value) {
        borderWidth = value;
    }

    public final void setBorderColor(PdfColor value) {
        borderColor = value;
    }

    public final void setTextPaddingLeft(double value) {
        textPaddingLeft = value;
    }

    public final void setTextPaddingRight(double value) {
        textPaddingRight = value;
    }

    /**
     * Height of the row
     */
    public final double getHeight() {
        return height;
    }

    public final void setHeight(double value) {
        height = value;
    }

    /**
     * Top left corner of the row
     */
    public final PdfPoint getLocation() {
        return location;
    }

    public final void setLocation(PdfPoint value) {
        location = value;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final void setFontSize(double value) {
        fontSize = value;
    }
}
