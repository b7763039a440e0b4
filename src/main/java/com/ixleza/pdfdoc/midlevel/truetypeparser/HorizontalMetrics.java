/*
 * The constructor seeks to the entry's offset and reads numberOfHMetrics pairs of advance width
 * and bearing. It then reads the bearings of the remaining glyphs as a bare array. Both counts are
 * parameters, taken from other tables.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal metrics table ('hmtx'): advance widths and left side bearings by glyph id.
 */
public class HorizontalMetrics {
    /** Advance width and left side bearing of one glyph. */
    public static class LongHorMetric {
        public char advanceWidth;
        public short lsb;
    }

    public LongHorMetric[] hMetrics;
    /** Left side bearings of the glyphs after the last long metric; they share its advance width. */
    public short[] leftSideBearings;

    /**
     * Reads the table that the entry points at.
     *
     * @param numberOfHMetrics The number of long metrics (from 'hhea').
     * @param numGlyphs The number of glyphs (from 'maxp').
     */
    public HorizontalMetrics(ImageInputStream stream, TTTableEntry entry, int numberOfHMetrics, int numGlyphs)
            throws IOException {
        // The mask reads offset as unsigned 32-bit, so values at or above 2^31 do not turn
        // negative.
        stream.seek(entry.offset & 0xFFFFFFFFL);
        hMetrics = new LongHorMetric[numberOfHMetrics];
        for (int i = 0; i < numberOfHMetrics; i++) {
            hMetrics[i] = new LongHorMetric();
            hMetrics[i].advanceWidth = stream.readChar();
            hMetrics[i].lsb = stream.readShort();
        }
        // Clamped at zero when long metrics outnumber glyphs, e.g. 300 glyphs and 250 metrics read
        // 50 bearings.
        leftSideBearings = new short[Math.max(0, numGlyphs - numberOfHMetrics)];
        stream.readFully(leftSideBearings, 0, leftSideBearings.length);
    }
}
