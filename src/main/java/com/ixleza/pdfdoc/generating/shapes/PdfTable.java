package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ReflectionNames;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encapsulates tabular data and rendering methods to place the table on the PDF page
 */
public class PdfTable implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    @AtalaInternal
    public PdfTableDataSource _tableInput = null;

    private boolean showColumnHeadingRow;
    private double lineHeight = 0;
    private PdfTableColumnCollection columns = new PdfTableColumnCollection();
    private double actualHeight;
    private String name;

    private transient PdfFontManager fontManager = null;
    private HashMap<String, String> resourceNames = new HashMap<String, String>();

    // table styling
    private PdfColor borderColor;
    private PdfTableBorderStyle borderStyle;
    private double borderWidth;
    private String fontName;
    private String headerFontName;
    private double fontSize;
    private double textPaddingLeft;
    private double textPaddingRight;

    // rendered rows
    private String lineSeparator = "\n";
    @AtalaInternal
    public ArrayList<PdfTableRow> _filledRows = new ArrayList<PdfTableRow>();
    private boolean filled = false;

    // bounds of the table
    private PdfBounds bounds = PdfBounds.empty();

    /**
     * Create a table
     * @param bounds Bounds of the table
     * @param fontName Font name of the main table cell font
     * @param fontSize Font size of the main table cell font
     */
    public PdfTable(PdfBounds bounds, String fontName, double fontSize) {
        setBounds(bounds);

        setFontName(fontName);
        setFontSize(fontSize);

        setBorderStyle(PdfTableBorderStyle.NONE);
        setBorderWidth(.1);
        setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
        setShowColumnHeadingRow(true);

        validateFont();
    }

    /**
     * Create a table by copying a template
     * @param templateTable Table template
     */
    public PdfTable(PdfTable templateTable) {
        setBounds(templateTable.getBounds());

        setFontName(templateTable.getFontName());
        setFontSize(templateTable.getFontSize());
        setHeaderFontName(templateTable.getHeaderFontName());

        // shallow copy the columns collection
        getColumns().addAll(templateTable.columns);

        // copy styling
        this.setBorderColor(templateTable.getBorderColor());
        this.setBorderStyle(templateTable.getBorderStyle());
        this.setBorderWidth(templateTable.getBorderWidth());
        this.setTextPaddingRight(templateTable.getTextPaddingRight());
        this.setTextPaddingLeft(templateTable.getTextPaddingLeft());

        // line height is copied explicitly so the template's value is taken over
        this.setLineHeight(templateTable.getLineHeight());

        // copy table data
        this.setShowColumnHeadingRow(templateTable.getShowColumnHeadingRow());

        validateFont();

        // shallow copy of the table inputs
        this._tableInput = templateTable._tableInput;
    }

    // bounds must be non-null, non-empty and at least one unit wide
    private void validateBounds() {
        if (getBounds() == null) {
            throw new IllegalArgumentException(getMessage(11));
        }

        if (getBounds().isEmpty()) {
            throw new IllegalArgumentException(getMessage(10));
        }

        if (getBounds().getWidth() < 1) {
            throw new IllegalArgumentException(getMessage(9));
        }
    }

    // font name & size must be valid
    private void validateFont() {
        if (getFontName() == null || getFontName().length() == 0) {
            throw new IllegalArgumentException(getMessage(17));
        }

        if (getFontSize() <= 0) {
            throw new IllegalArgumentException(getMessage(16));
        }
    }

    /**
     * Fill the table with data.  The fill process does the hard work of laying out the table 
     *  This method lays out data such that the cell heights vary to fit the text as opposed to being 
     *  a fixed height.
     * @param fontManager Font manager used to access font metrics for various fonts/styles used in the table
     */
    public void fill(PdfFontManager fontManager) {
        if (fontManager == null) {
            throw new IllegalArgumentException(getMessage(14));
        }

        if (_tableInput == null) {
            throw new IllegalArgumentException(getMessage(13));
        }

        if (columns == null || columns.size() == 0) {
            throw new IllegalArgumentException(getMessage(15));
        }

        this.filled = true;
        this.fontManager = fontManager;
        this.setActualHeight(0);

        PdfPoint offset = new PdfPoint(getBounds().getLeft(), getBounds().getTop());

        if (isBelowBottom(offset)) {
            return;
        }

        PdfTableColumnCollection columns = this.columns.calculateColumnWidths(getBounds().getWidth());

        double rowWidth = columns.totalColumnWidths();

        PdfTableRow row = null;

        if (getShowColumnHeadingRow()) {
            row = createHeaderRow(fontManager, offset, columns, rowWidth);

            if (wouldOverflow(offset, row.getHeight())) {
                return;
            }

            // add header row to the rows
            _filledRows.add(row);
            this.setActualHeight(this.getActualHeight() + row.getHeight());
            offset = offsetPoint(offset, row.getHeight());
        }

        Object dataRow = null;
        boolean first = true;

        do {
            dataRow = _tableInput.getNextRow(first);
            first = false;

            if (dataRow == null) {
                return;
            }

            row = createRow(dataRow, fontManager, offset, columns, rowWidth);

            if (wouldOverflow(offset, row.getHeight())) {
                return;
            }

            _filledRows.add(row);
            this.setActualHeight(this.getActualHeight() + row.getHeight());
            offset = offsetPoint(offset, row.getHeight());
        } while (_tableInput.getHasMoreRows());
    }

    // creates a normal row
    private PdfTableRow createRow(Object dataRow, PdfFontManager fontManager, PdfPoint offset,
        PdfTableColumnCollection columns, double rowWidth) {
        PdfTableRow row = new PdfTableRow(this, rowWidth, getFontName(), getFontSize(), fontManager);

        // add a shallow copy of the columns collection
        row.setColumns(columns);

        Object[] data = getRowData(dataRow);

        row.setRowData(data);

        // add styles
        row.setBorderStyle(getBorderStyle());
        row.setBorderWidth(getBorderWidth());
        row.setBorderColor(getBorderColor());
        row.setTextPaddingLeft(getTextPaddingLeft());
        row.setTextPaddingRight(getTextPaddingRight());
        row.setHeight(calculateRowHeight(data, columns));
        row.setLocation(offset);

        return row;
    }

    /**
     * Hook method to extract data from the row object given to addRows. Reflection is used to obtain the row data
     * @param dataRow Row object
     * @return Row object property values as an array
     */
    @AtalaInternal
    public Object[] getRowData(Object dataRow) {
        ArrayList<Object> data = new ArrayList<Object>();

        if (dataRow instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) dataRow;

            for (PdfTableColumn column : columns) {
                if (!map.containsKey(column.getKey())) {
                    throw new IllegalArgumentException(getMessage(4) + column.getKey());
                }

                data.add(map.get(column.getKey()));
            }
        }
        else {
            // reflect to get the row data
            Class<?> rowClass = dataRow.getClass();

            for (PdfTableColumn column : columns) {
                Method getMethod = null;

                try {
                    Class<?>[] parameterTypes = new Class[0];
                    getMethod = rowClass.getMethod(
                        ReflectionNames.mapMethodName(getMessage(1) + column.getKey(), rowClass, parameterTypes),
                        parameterTypes);
                }
                catch (NoSuchMethodException e) {
                }

                if (getMethod == null) {

                    throw new IllegalArgumentException(getMessage(0) + column.getKey());
                }

                Object value = null;

                try {
                    value = getMethod.invoke(dataRow);
                }
                catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(getMessage(3) + column.getKey());
                }
                catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(getMessage(2) + column.getKey());
                }
                catch (InvocationTargetException e) {
                    throw new IllegalArgumentException(getMessage(5) + column.getKey());
                }

                data.add(value);
            }
        }

        return data.toArray();
    }

    /**
     * Render the table (draw table gridlines and cell data)
     * @param renderer Renderer used to render fonts/shapes
     */
    @Override
    public void render(PdfPageRenderer renderer) {
        if (!filled) {
            throw new PdfException(getMessage(8));
        }

        if (_filledRows != null && _filledRows.size() != 0) {
            PdfTableGridLines grid = new PdfTableGridLines(_filledRows.get(0).getColumns(), getBorderStyle(), getBounds(), getBorderColor(), getBorderWidth());

            // draw top portion of table
            grid.drawTopGridLine(renderer, _filledRows.get(0));

            double totalHeight = 0.0;

            for (PdfTableRow row : _filledRows) {
                // render row
                row.render(renderer);

                grid.drawRowHorizontalGridLines(renderer, row);

                totalHeight += row.getHeight();
            }

            // render bottom portion of table 
            grid.drawBottomGridLine(renderer, _filledRows.get(_filledRows.size() - 1));

            if (getBorderStyle() != PdfTableBorderStyle.NONE) {
                PdfTableRow row = _filledRows.get(_filledRows.size() - 1);

                // adjust bounds so the grid lines span the height of all filled rows
                PdfBounds b = new PdfBounds(getBounds().getLeft(), row.getLocation().getY() - row.getHeight(), 0,
                    totalHeight);

                grid = new PdfTableGridLines(row.getColumns(), getBorderStyle(), b, getBorderColor(), getBorderWidth());

                // draw the border using the last row's columns
                grid.render(renderer);
            }
        }
    }

    private PdfFontResource getFontResource(PdfFontManager fontManager, String fontName) {
        return fontManager.get(fontName);
    }

    @AtalaInternal
    public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize) {
        String resourceName = getResourceName(fontName);

        PdfFontResource fontResource = getFontResource(fontManager, resourceName);

        return ((fontResource.getMetrics().getLeading() + fontResource.getMetrics().getAscent()) * fontSize / 1000.0)
            - ((fontSize * fontResource.getMetrics().getDescent()) / 1000.0);
    }

    private PdfPoint offsetPoint(PdfPoint offset, double height) {
        return new PdfPoint(getBounds().getLeft(), offset.getY() - height);
    }

    private boolean isBelowBottom(PdfPoint offset) {
        if (offset.getY() < getBounds().getBottom()) {
            return true;
        }

        return false;
    }

    private boolean wouldOverflow(PdfPoint offset, double height) {
        if (offset.getY() - height < getBounds().getBottom()) {
            return true;
        }

        return false;
    }

    private int countWrappedLines(String text, double columnWidth) {
        PdfFontResource font = getFontResource(fontManager, getResourceName(getFontName()));

        PdfPoint textSize = font.getMetrics().measureText(getFontSize(), text);
        double numLowerBoundWraps = textSize.getX() / columnWidth;

        return numLowerBoundWraps >= 1 ? (int) Math.floor(numLowerBoundWraps) : 0;
    }

    private double calculateRowHeight(Object[] rowData, PdfTableColumnCollection columns) {
        int maxLineCount = 0;

        for (int i = 0; i < rowData.length; i++) {
            int numLines = getNumberOfLinesForText(rowData[i] == null ? "" : rowData[i].toString(),
                columns.get(i).getWidth());
            if (numLines > maxLineCount) {
                maxLineCount = numLines;
            }
        }

        return getLineHeight() * (maxLineCount + 1);
    }

    private static int countMatches(String text) {
        String pattern = getMessage(12);

        Pattern p = Pattern.compile(pattern);

        Matcher m = p.matcher(text);

        int matches = 0;

        while (m.find()) {
            matches++;
        }

        return matches;
    }

    @AtalaInternal
    public int getNumberOfLinesForText(String text, double columnWidth) {
        int hardBreaks = countMatches(text);

        String[] splits = null;

        int softBreaks = 0;

        if (hardBreaks > 0) {
            splits = text.split(lineSeparator);

            for (String line : splits) {
                // how many times will the substring have to
                // wrap within limit of cell width
                softBreaks = softBreaks + countWrappedLines(line, columnWidth);
            }
        }
        else {
            softBreaks = softBreaks + countWrappedLines(text, columnWidth);
        }

        return hardBreaks + softBreaks;
    }

    private PdfTableRow createHeaderRow(PdfFontManager fontManager, PdfPoint offset, PdfTableColumnCollection columns,
        double rowWidth) {
        PdfTableRow row = new PdfTableRow(this, rowWidth, getFontName(), getFontSize(), fontManager);

        // add a shallow copy of the columns collection
        row.setColumns(columns);

        // add column titles as row data
        ArrayList<String> row_data = new ArrayList<String>();

        for (PdfTableColumn col : columns) {
            row_data.add(col.getDisplayText());
        }

        // add header styles
        String headerFont = getHeaderFontName() != null ? getHeaderFontName()
            : getFontName() + getMessage(18);

        getResourceName(headerFont);
        row.setFontSize(getFontSize());
        row.setFontName(headerFont);
        row.setRowData(row_data.toArray());

        row.setBorderStyle(getBorderStyle());
        row.setBorderWidth(getBorderWidth());
        row.setBorderColor(getBorderColor());
        row.setTextPaddingLeft(getTextPaddingLeft());
        row.setTextPaddingRight(getTextPaddingRight());
        row.setHeight(calculateRowHeight(row_data.toArray(), columns));
        row.setLocation(offset);

        return row;
    }

    /**
     * Add rows to the table
     * @param data List of rows
     */
    public void addRows(Iterable<?> data) {
        if (data == null) {
            throw new IllegalArgumentException();
        }

        if (_tableInput == null) {
            _tableInput = new PdfTableDataSource();

        }

        _tableInput.addRows(data);
    }

    /**
     * Indicates whether to display column heading row
     * @return True if column headers will be shown
     */
    public final boolean getShowColumnHeadingRow() {
        return showColumnHeadingRow;
    }

    public final void setShowColumnHeadingRow(boolean value) {
        showColumnHeadingRow = value;
    }

    /**
     * Indicates whether or not the table has more rows
     * @return True if table still contains unfilled rows
     */
    public final boolean getHasMoreRows() {
        return _tableInput.getHasMoreRows();
    }

    /**
     * Indicates actual height of the table
     * @return Height of the table
     */
    public final double getActualHeight() {
        return actualHeight;
    }

    public final void setActualHeight(double value) {
        actualHeight = value;
    }

    /**
     * Name of the table
     * @return Table name
     */
    @Override
    public String getName() {
        return name;
    }

    @Override

    public void setName(String value) {
        name = value;
    }

    /**
     * Gets the bounds of the PdfTable
     */
    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        bounds = value;

        validateBounds();
    }

    /**
     * Get the table columns
     * @return Column collection
     */
    public final PdfTableColumnCollection getColumns() {
        return columns;
    }

    /**
     * Gets the line height of the table.  If the line height hasn't been specified, it will be computed
     * based on metrics of the currently selected font name and font size.  Once a line height has been
     * specified, calls to this method return that value
     */
    public final double getLineHeight() {
        if (lineHeight == 0) {
            if (fontManager != null && getFontName() != null && getFontName().length() != 0) {
                if (getFontSize() > 0) {
                    lineHeight = getLineSpacing(fontManager, getFontName(), getFontSize());
                }
            }
        }

        return lineHeight;
    }

    public final void setLineHeight(double value) {
        lineHeight = value;
    }

    /**
     * Table gridline width
     */
    public final double getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(double value) {
        borderWidth = value;
    }

    /**
     * Name of the font used for text content in the table
     * @return Table font name
     */
    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    /**
     * Font used by the table header row
     */
    public final String getHeaderFontName() {
        return headerFontName;
    }

    public final void setHeaderFontName(String value) {
        headerFontName = value;
    }

    /**
     * Size of the text used for table cell content
     */
    public final double getFontSize() {
        return fontSize;
    }

    public final void setFontSize(double value) {
        fontSize = value;
    }

    /**
     * Padding to the left of cell text content
     */
    public final double getTextPaddingLeft() {
        return textPaddingLeft;
    }

    public final void setTextPaddingLeft(double value) {
        textPaddingLeft = value;
    }

    /**
     * Padding to the right of cell text content
     */
    public final double getTextPaddingRight() {
        return textPaddingRight;
    }

    public final void setTextPaddingRight(double value) {
        textPaddingRight = value;
    }

    /**
     * Gridline color
     */
    public final PdfColor getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(PdfColor value) {
        borderColor = value;
    }

    /**
     * Gridline style
     */
    public final PdfTableBorderStyle getBorderStyle() {
        return borderStyle;
    }

    public final void setBorderStyle(PdfTableBorderStyle value) {
        borderStyle = value;
    }

    @AtalaInternal
    public String getResourceName(String fontName) {
        if (fontManager == null) {
            throw new IllegalArgumentException(getMessage(6));
        }

        String resourceName = resourceNames.get(fontName);

        if (resourceName != null) {
            return resourceName;
        }

        try {
            resourceName = fontManager.addFromFontName(fontName);
        }
        catch (IOException e) {
            throw new IllegalArgumentException(getMessage(7) + fontName);
        }

        resourceNames.put(fontName, resourceName);

        return resourceName;
    }

    private static final String[] messages;

    // message strings are stored XOR-masked and unmasked once on class load
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };

        messages = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decodeMessage(encoded[i]);
        }
    }

    private static String decodeMessage(String encoded) {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    private static String getMessage(int i) {
        return messages[i];
    }
}
