/*
 * Hands out table rows in order across a table and its continuation tables. A fill ends on the row
 * it could not place, so getNextRow(true) hands that same row out again before moving on.
 * getHasMoreRows still counts that row as left.
 */
package com.ixleza.pdfdoc.generating.shapes;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows a table and its continuation tables are filled from (maps or beans), handed out in order
 */
public class PdfTableDataSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<Object> rows = new ArrayList<Object>();
    private int nextRow = 0;
    /**
     * The row handed out last; it is null once the rows run out, which also ends getHasMoreRows.
     */
    private Object lastRow = null;

    /**
     * Add rows after those already added
     * @param data Rows
     */
    public void addRows(Iterable<?> data) {
        for (Object row : data) {
            rows.add(row);
        }
    }

    /**
     * Get the next row. A fill stops at the row that does not fit, so the first row a fill asks for
     * is the one handed out last, when there is one
     * @param first True for the first row a fill asks for
     * @return The row, or null when there is none
     */
    public Object getNextRow(boolean first) {
        if (first && lastRow != null) {
            return lastRow;
        }

        // Past the end this stores null, so a later first call moves on instead of repeating. A
        // null row in the list clears lastRow in the same way.
        lastRow = nextRow < rows.size() ? rows.get(nextRow++) : null;

        return lastRow;
    }

    /**
     * Indicates whether rows are left that may not be in a table yet: rows not handed out, or the
     * row handed out last, until a fill asks past it
     * @return True if there are more rows
     */
    public boolean getHasMoreRows() {
        return nextRow < rows.size() || lastRow != null;
    }
}
