/*
 * Collects int array references in a list-like way, doubling its storage when full. toArray
 * returns a copy sized to the count.
 */
package org.jpedal.utils.repositories.generic;

import java.util.Arrays;

/**
 * collects int arrays (e.g. highlight rectangles) into an int[][]
 */
public class IntArrayCollector {

    private int[][] items = new int[8][];

    private int count;

    public void add(int[] item) {
        if (count == items.length)
            items = Arrays.copyOf(items, Math.max(8, count * 2));
        items[count++] = item;
    }

    /** drops the unused space */
    public void trim() {
        items = Arrays.copyOf(items, count);
    }

    public int[][] toArray() {
        // Returns a fresh outer array on each call, but the inner arrays are the same ones that
        // were added.
        return Arrays.copyOf(items, count);
    }
}
