/*
 * Wraps a row-major int array without copying it, so later changes to that array show through the
 * matrix.
 */
package com.ixleza.imaging.imageprocessing.filters;

/**
 * A rectangular matrix of integers, such as a convolution kernel or a morphology mask.
 */
public class IntegerMatrix {
    private final int[][] values;

    /**
     * @param values the rows of the matrix; all of the same length.
     */
    public IntegerMatrix(int[][] values) {
        this.values = values;
    }

    public int getRows() {
        return values.length;
    }

    public int getColumns() {
        // The column count comes from the first row; a matrix with no rows has zero columns
        // instead of failing.
        return values.length == 0 ? 0 : values[0].length;
    }

    public int getValue(int row, int column) {
        return values[row][column];
    }
}
