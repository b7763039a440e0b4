/*
 * Gives symbology decoders a shared store of edge segments: addSegment attaches each reported hit
 * to a recent matching segment or opens a new one, and finalizeSegments afterwards keeps only
 * segments confirmed by at least two lines.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the symbology decoders: the hooks the engine calls, and the segments a decoder collects
 * from the scan lines it decodes.
 */
public abstract class DecoderBase
{
    protected boolean enabled;
    protected int barcodeType;
    private final List<BarSegment> segments = new ArrayList<>();

    public abstract int getSpecialIndex(int moduleCount);

    public abstract boolean isStacked();

    public abstract double getMinRatio();

    public abstract double getMaxRatio();

    public abstract int scanRow(int left, int top, int right, int[] runs, int offset, int length);

    public abstract void onSegmentsFound(int index, int[] runs, BarSegment first, BarSegment second);

    /** The decoded value as text of the symbology's length. */
    public abstract String padToLength(String value);

    /**
     * Records that the scan line met the symbol at (x, y), reading value at angle from the count
     * elements runs[start..]. The hit continues a segment of the same value and angle that ended on a
     * neighbouring line (only if join is set), else it opens a new segment.
     */
    protected void addSegment(final int x, final int y, final int[] runs, final int start, final int count, final int angle, final int value, final boolean join, final int threshold) {
        // The runs slice is copied, so the caller may reuse its buffer for the next line.
        final BarSegment.Hit hit = new BarSegment.Hit(x, y, Arrays.copyOfRange(runs, start, start + count));
        if (join) {
            // Searched newest first; the first segment that accepts takes the hit, so the most
            // recent match wins.
            for (int i = this.segments.size() - 1; i >= 0; --i) {
                if (this.segments.get(i).accepts(hit, angle, value)) {
                    this.segments.get(i).add(hit);
                    return;
                }
            }
        }
        final BarSegment segment = new BarSegment(angle, value, threshold);
        segment.add(hit);
        this.segments.add(segment);
    }

    /** Drops the segments found on one scan line only. */
    protected void finalizeSegments() {
        // Call after all lines are added; every remaining segment then has at least two hits.
        this.segments.removeIf(segment -> segment.getHits().size() < 2);
    }

    /**
     * The live list: changes made through it change the decoder's segments.
     */
    protected List<BarSegment> getSegments() {
        return this.segments;
    }
}
