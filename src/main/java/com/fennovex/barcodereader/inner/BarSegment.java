/*
 * Turns the hits of one symbol edge on neighbouring scan lines into a straight edge line. A
 * decoder adds hits that accepts approves, normalize sorts them along the edge and fits slope and
 * intercept, and refine then reads the image beyond both ends on that line, adding hits while the
 * widths still match. Along and across swap with the angle, so one fit serves both orientations.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The edge of a symbol as found on neighbouring scan lines, one hit per line that decoded the same
 * value. Once normalized it is also the line the edge lies on: x = slope * y + intercept for the
 * angles 90 and 270 (reading across the columns), y = slope * x + intercept otherwise.
 */
public class BarSegment
{
    /** Where one scan line met the edge, and the widths of the elements read from there on. */
    static final class Hit
    {
        final int x;
        final int y;
        /**
         * Hits made by the add-on constructor and by extend share this array with the hit they
         * came from.
         */
        final int[] widths;

        Hit(final int x, final int y, final int[] widths) {
            this.x = x;
            this.y = y;
            this.widths = widths;
        }
    }

    private final int angle;
    private final int value;
    /**
     * Passed to readRuns as both the dark and the light cutoff, so extend uses a single gray
     * cutoff.
     */
    private final int threshold;
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Zero until normalize runs; extend places its points with them, so normalize must come before
     * refine.
     */
    private double slope;
    private double intercept;

    BarSegment(final int angle, final int value, final int threshold) {
        this.angle = angle;
        this.value = value;
        this.threshold = threshold;
    }

    /**
     * The far edge of an add-on of the given number of digits whose start edge is start: each hit
     * moves on by 9 * digits + 2 modules, the module width taken from the start guard and first digit
     * (11 modules) read at that hit.
     */
    public BarSegment(final int digits, final BarSegment start) {
        this(start.angle, start.value, start.threshold);
        final int[] step = start.direction();
        for (final Hit hit : start.hits) {
            int width = 0;
            for (final int w : hit.widths) {
                width += w;
            }
            // Example: widths summing to 22 and 2 digits give round(22 * 20 / 11) = 40 pixels.
            final int distance = Math.round(width * (9 * digits + 2) / 11f);
            this.hits.add(new Hit(hit.x + step[0] * distance, hit.y + step[1] * distance, hit.widths));
        }
        // Equal shifts change only the intercept; differing module widths also change the slope.
        this.normalize();
    }

    public List<Hit> getHits() {
        return this.hits;
    }

    public int getValue() {
        return this.value;
    }

    public int getAngle() {
        return this.angle;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public double getSlope() {
        return this.slope;
    }

    public double getIntercept() {
        return this.intercept;
    }

    public ScanRange getStart() {
        // An empty segment throws here.
        final Hit hit = this.hits.get(0);
        return new ScanRange(hit.x, hit.y);
    }

    public ScanRange getEnd() {
        final Hit hit = this.hits.get(this.hits.size() - 1);
        return new ScanRange(hit.x, hit.y);
    }

    /** The widest element read at any hit. */
    public int getMaxBarWidth() {
        int max = 0;
        for (final Hit hit : this.hits) {
            for (final int w : hit.widths) {
                max = Math.max(max, w);
            }
        }
        return max;
    }

    private boolean isVertical() {
        return this.angle == 90 || this.angle == 270;
    }

    /** One pixel in the reading direction. */
    private int[] direction() {
        // Example: 270 steps x by -1, so the walk runs leftward; 90 and unlisted angles step +1 in
        // x.
        switch (this.angle) {
            case 180:
                return new int[] { 0, 1 };
            case 270:
                return new int[] { -1, 0 };
            case 360:
                return new int[] { 0, -1 };
            default:
                return new int[] { 1, 0 };
        }
    }

    private int along(final Hit hit) {
        return this.isVertical() ? hit.y : hit.x;
    }

    private int across(final Hit hit) {
        return this.isVertical() ? hit.x : hit.y;
    }

    /** Whether hit, read at angle with value, continues this segment from its last line. */
    boolean accepts(final Hit hit, final int angle, final int value) {
        // Compares with the hit added last, not a sorted end; a different angle or value, or a gap
        // over 2 pixels in either coordinate, refuses the hit.
        final Hit last = this.hits.get(this.hits.size() - 1);
        return angle == this.angle && value == this.value && Math.abs(this.along(hit) - this.along(last)) <= 2 && Math.abs(this.across(hit) - this.across(last)) <= 2;
    }

    void add(final Hit hit) {
        this.hits.add(hit);
    }

    /** Orders the hits along the edge and fits the edge line through them by least squares. */
    public void normalize() {
        this.hits.sort(Comparator.comparingInt(this::along));
        double sumA = 0.0;
        double sumC = 0.0;
        for (final Hit hit : this.hits) {
            sumA += this.along(hit);
            sumC += this.across(hit);
        }
        final double meanA = sumA / this.hits.size();
        final double meanC = sumC / this.hits.size();
        double covariance = 0.0;
        double variance = 0.0;
        for (final Hit hit : this.hits) {
            covariance += (this.along(hit) - meanA) * (this.across(hit) - meanC);
            variance += (this.along(hit) - meanA) * (this.along(hit) - meanA);
        }
        // Zero variance (one hit, or all hits on one along value) leaves the edge parallel to the
        // along axis. Example: along 10, 11, 12 and across 5, 6, 7 give slope 2 / 2 = 1 and
        // intercept 6 - 11 = -5.
        this.slope = (variance == 0.0) ? 0.0 : covariance / variance;
        this.intercept = meanC - this.slope * meanA;
    }

    /**
     * Extends the segment line by line past its first and last hit while the image there still shows,
     * from the fitted edge on, the elements of the end hit (each within a pixel).
     */
    public void refine(final ScanSource source, final int[] runs) {
        // Each loop ends at the first line whose runs do not match or that lies outside the image;
        // slope and intercept are not refitted, as the new hits lie on the fitted line.
        while (this.extend(source, runs, -1)) {
        }
        while (this.extend(source, runs, 1)) {
        }
    }

    private boolean extend(final ScanSource source, final int[] runs, final int sign) {
        final int[] step = this.direction();
        final Hit end = (sign < 0) ? this.hits.get(0) : this.hits.get(this.hits.size() - 1);
        final int along = this.along(end) + sign;
        // One pixel past the end along the edge, with across taken from the fitted line and
        // rounded.
        final int across = (int)Math.round(this.slope * along + this.intercept);
        final int x = this.isVertical() ? across : along;
        final int y = this.isVertical() ? along : across;
        int length = 0;
        for (final int w : end.widths) {
            // One pixel of slack per element: widths 3, 1, 2 give a 9-pixel walk.
            length += w + 1;
        }
        // runs needs at least end.widths.length entries, or count never reaches it and extend
        // fails.
        final int count = source.readRuns(x, y, x + step[0] * length, y + step[1] * length, runs, this.threshold, this.threshold);
        if (count < end.widths.length) {
            return false;
        }
        for (int i = 0; i < end.widths.length; ++i) {
            if (Math.abs(runs[i] - end.widths[i]) > 1) {
                return false;
            }
        }
        // Inserting at the matching end keeps the hits sorted.
        this.hits.add((sign < 0) ? 0 : this.hits.size(), new Hit(x, y, end.widths));
        return true;
    }
}
