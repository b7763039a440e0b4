/*
 * Reads a two- or five-digit numeric symbol from scan rows taken alongside an already found main
 * symbol. For each position in the main symbol's scan range, decodeRow reads a run-length row and
 * looks for a wide leading run. It then passes fixed slices of the runs to decodeGroup, which
 * turns widths into whole module counts and maps them to a digit plus an odd/even parity. Rows
 * whose digits pass the parity check become segments. After the scan, the segment with the most
 * hits is refined and offered to the main symbol as its best candidate. The static initializer
 * fills the width-to-digit table that decodeGroup depends on.
 */
package com.fennovex.barcodereader.inner;

import java.util.Hashtable;

public class RssDecoder extends DecoderBase
{
    /**
     * Module pattern 1-1-2 packed as a three-digit number; the group at index 0 must round to
     * exactly this key.
     */
    private static int expectedFirst;
    /**
     * Marker that decodeGroup returns when an even-numbered group rounds to widths 1 and 1;
     * decodeRow compares the result against it.
     */
    private static int expectedSecond;
    /**
     * Ten four-element width keys whose digits each sum to 7; position i gives digit i with odd
     * parity.
     */
    private static int[] firstGroupKeys;
    /**
     * Ten more keys summing to 7, kept distinct from firstGroupKeys; position i gives digit i with
     * even parity, stored as i + 10.
     */
    private static int[] secondGroupKeys;
    /**
     * Indexed by the five-digit checksum (0–9); the chosen entry must equal the decoded parity
     * string exactly.
     */
    private String[] checkPatterns = { RssDecoder.strings[5], RssDecoder.strings[1], RssDecoder.strings[7], RssDecoder.strings[2], RssDecoder.strings[9], RssDecoder.strings[4], RssDecoder.strings[8], RssDecoder.strings[3], RssDecoder.strings[0], RssDecoder.strings[6] };
    /**
     * Maps a packed width key to 0–9 for odd parity or 10–19 for even parity, so callers split a
     * result r into digit r % 10 and parity r >= 10.
     */
    private static Hashtable<Integer, Integer> valueLookup;
    /**
     * Number of digits, 2 or 5; it also sets the parity array length, the required run count (13
     * or 31) and the padded text length.
     */
    private int variant;
    private static final String[] strings;
    
    /**
     * Any variant other than 2 gets barcode type 12 and is handled like the five-digit form
     * wherever decodeRow tests for variant 5.
     */
    public RssDecoder(final int variant) {
        this.enabled = true;
        this.variant = variant;
        this.barcodeType = ((variant == 2) ? 11 : 12);
    }
    
    @Override
    public int getSpecialIndex(final int moduleCount) {
        if (this.variant == 2 && moduleCount == 13) {
            return 2;
        }
        if (this.variant == 5 && moduleCount == 31) {
            return 5;
        }
        return -1;
    }
    
    @Override
    public boolean isStacked() {
        return false;
    }
    
    @Override
    public double getMinRatio() {
        return 0.0;
    }
    
    @Override
    public double getMaxRatio() {
        return 0.0;
    }
    
    @Override
    public int scanRow(final int left, final int top, final int right, final int[] runs, final int offset, final int length) {
        return -1;
    }
    
    @Override
    public void onSegmentsFound(final int index, final int[] runs, final BarSegment first, final BarSegment second) {
    }
    
    /**
     * The scan direction comes from the main symbol's line. Each step along its start–end range
     * gives one row of runs, and every row that decodes and passes the parity check adds a segment
     * for that scan position. The winning segment's value, zero-padded, replaces mainSymbol's best
     * when there is none or when its score is no higher.
     */
    public void decodeRow(final SymbolCandidate mainSymbol, final ScanSource scanSource, final int[] runs) {
        final char[] parities = new char[this.variant];
        final int angle = mainSymbol.getAngle();
        final ScanRange start = mainSymbol.getLine().getStart();
        final ScanRange end = mainSymbol.getLine().getEnd();
        final double slope = mainSymbol.getLine().getSlope();
        final double intercept = mainSymbol.getLine().getIntercept();
        final int barWidth = mainSymbol.getLine().getMaxBarWidth();
        final ImageSize imageSize = mainSymbol.getImageSize();
        // The longer image side scales the probe length, so the probe can reach well past the main
        // symbol whatever its size.
        final int max = Math.max(imageSize.width, imageSize.height);
        // Converts the line slope into a unit direction. For slope 0.75, sqrt = 1.25, sin = 0.6
        // and cos = 0.8, so for max = 1000, dx = 640 and dy = 480.
        final double sqrt = Math.sqrt(slope * slope + 1.0);
        final double sin = slope / sqrt;
        final double cos = 1.0 / sqrt;
        int dx = (int)(max * cos * cos);
        int dy = (int)(max * cos * sin);
        final int maxBarWidth = (int)(barWidth * cos);
        final int threshold = mainSymbol.getLine().getThreshold();
        final boolean vertical = angle == 90 || angle == 270;
        int stepX = dx;
        int stepY = dy;
        // Rotates the probe vector to suit the symbol angle; angles not listed keep (dx, dy).
        switch (angle) {
            case 360: {
                stepX = dy;
                stepY = -dx;
                break;
            }
            case 270: {
                stepX = -dx;
                stepY = dy;
                break;
            }
            case 180: {
                stepX = -dy;
                stepY = dx;
                break;
            }
            case 90: {
                stepX = dx;
                stepY = -dy;
                break;
            }
        }
        // The horizontal probe extent is 1.5 times stepX, so dx = 640 gives reach = 960; integer
        // division truncates toward zero for negative steps.
        final int reach = stepX + stepX / 2;
        final int first = vertical ? start.y : start.x;
        final int last = vertical ? end.y : end.x;
        // Vertical lines are walked along y with x taken from the line equation; all others are
        // walked along x.
        for (int pos = first; pos <= last; ++pos) {
            final int x = (int)(vertical ? (slope * pos + intercept) : pos);
            final int y = (int)(vertical ? pos : (slope * pos + intercept));
            final int count = scanSource.readRuns(x, y, x + reach, y + stepY, runs, threshold, threshold);
            // Two digits need 13 runs: groups of 3, 4, 2 and 4. Five digits need 31 runs: those
            // groups, then three more pairs of 2 and 4.
            final int modules = (this.variant == 2) ? 13 : 31;
            if (count >= modules + 1) {
                int offset;
                int index;
                // skip runs until half of the maximum bar width has been covered
                for (offset = 0, index = 0; index < count && (offset += runs[index]) < maxBarWidth / 2; ++index) {}
                // Running off the end means no run reached half the bar width, so the row holds
                // nothing to decode.
                if (index != count) {
                    // Only an odd run index is accepted as the leading run; its width also caps
                    // the total width of each group in decodeGroup.
                    if (index % 2 != 0) {
                        if (runs[index] >= maxBarWidth / 3) {
                            // Also ensures the run just past the last group exists before it is
                            // read; that run must be at least a quarter of the bar width.
                            if (index + modules + 2 <= count) {
                                if (runs[index + modules + 1] >= maxBarWidth / 4) {
                                    int bar = 1;
                                    // Any run in the symbol wider than the maximum bar width
                                    // rejects the row.
                                    while (bar < modules + 1) {
                                        if (runs[index + bar] > maxBarWidth) {
                                            break;
                                        }
                                        ++bar;
                                    }
                                    if (bar >= modules + 1) {
                                        // Group offsets follow the run layout: 3 runs at index+1,
                                        // 4 at +4, 2 at +8 and 4 at +10; the five-digit form adds
                                        // pairs at +14, +20 and +26 and fours at +16, +22 and +28.
                                        if (this.decodeGroup(0, runs[index], runs, index + 1) == RssDecoder.expectedFirst) {
                                            final int firstGroup = this.decodeGroup(1, runs[index], runs, index + 4);
                                            if (firstGroup < 0) {
                                                continue;
                                            }
                                            int firstDigit;
                                            // A result of 10–19 is an even-parity digit and 0–9 an
                                            // odd one. For example 13 gives digit 3 with parity
                                            // 'E'.
                                            if (firstGroup >= 10) {
                                                firstDigit = firstGroup - 10;
                                            }
                                            else {
                                                firstDigit = firstGroup;
                                            }
                                            parities[0] = ((firstGroup >= 10) ? 'E' : 'O');
                                            if (this.decodeGroup(2, runs[index], runs, index + 8) == RssDecoder.expectedSecond) {
                                                final int secondGroup = this.decodeGroup(3, runs[index], runs, index + 10);
                                                if (secondGroup < 0) {
                                                    continue;
                                                }
                                                int secondDigit;
                                                if (secondGroup >= 10) {
                                                    secondDigit = secondGroup - 10;
                                                }
                                                else {
                                                    secondDigit = secondGroup;
                                                }
                                                // Digits are built most significant first, so groups
                                                // 3 then 7 give 37.
                                                int value = firstDigit * 10 + secondDigit;
                                                parities[1] = ((secondGroup >= 10) ? 'E' : 'O');
                                                if (this.variant == 5) {
                                                    if (this.decodeGroup(4, runs[index], runs, index + 14) != RssDecoder.expectedSecond) {
                                                        continue;
                                                    }
                                                    final int thirdGroup = this.decodeGroup(5, runs[index], runs, index + 16);
                                                    if (thirdGroup < 0) {
                                                        continue;
                                                    }
                                                    value = value * 10 + ((thirdGroup >= 10) ? (thirdGroup - 10) : thirdGroup);
                                                    parities[2] = ((thirdGroup >= 10) ? 'E' : 'O');
                                                    if (this.decodeGroup(6, runs[index], runs, index + 20) != RssDecoder.expectedSecond) {
                                                        continue;
                                                    }
                                                    final int fourthGroup = this.decodeGroup(7, runs[index], runs, index + 22);
                                                    if (fourthGroup < 0) {
                                                        continue;
                                                    }
                                                    value = value * 10 + ((fourthGroup >= 10) ? (fourthGroup - 10) : fourthGroup);
                                                    parities[3] = ((fourthGroup >= 10) ? 'E' : 'O');
                                                    if (this.decodeGroup(8, runs[index], runs, index + 26) != RssDecoder.expectedSecond) {
                                                        continue;
                                                    }
                                                    final int fifthGroup = this.decodeGroup(9, runs[index], runs, index + 28);
                                                    if (fifthGroup < 0) {
                                                        continue;
                                                    }
                                                    value = value * 10 + ((fifthGroup >= 10) ? (fifthGroup - 10) : fifthGroup);
                                                    parities[4] = ((fifthGroup >= 10) ? 'E' : 'O');
                                                }
                                                boolean valid = false;
                                                if (this.variant == 2) {
                                                    // The value mod 4 selects the parity pair. For 37,
                                                    // 37 % 4 = 1, so the first digit must be 'O' and the
                                                    // second 'E'.
                                                    final int remainder = value % 4;
                                                    if ((remainder == 0 && parities[0] == 'O' && parities[1] == 'O') || (remainder == 1 && parities[0] == 'O' && parities[1] == 'E') || (remainder == 2 && parities[0] == 'E' && parities[1] == 'O') || (remainder == 3 && parities[0] == 'E' && parities[1] == 'E')) {
                                                        valid = true;
                                                    }
                                                }
                                                else {
                                                    // Walks digits from the least significant upward.
                                                    // For 12345, evenSum = 5 + 3 + 1 = 9 and oddSum = 4
                                                    // + 2 = 6, so (27 + 54) % 10 = 1 selects
                                                    // checkPatterns[1].
                                                    int rest = value;
                                                    int oddSum = 0;
                                                    int evenSum = 0;
                                                    for (int digit = 0; digit < 5; ++digit) {
                                                        if ((digit & 0x1) == 0x0) {
                                                            evenSum += rest % 10;
                                                        }
                                                        else {
                                                            oddSum += rest % 10;
                                                        }
                                                        rest /= 10;
                                                    }
                                                    if (this.checkPatterns[(evenSum * 3 + oddSum * 9) % 10].equals(new String(parities))) {
                                                        valid = true;
                                                    }
                                                }
                                                if (valid) {
                                                    int shiftX;
                                                    int shiftY;
                                                    // Splits the skipped pixel distance between the axes
                                                    // in a 1 : |slope| ratio. For offset 30 and slope
                                                    // 0.5, the along-axis share is 20 and the other is
                                                    // 10.
                                                    if (vertical) {
                                                        shiftX = (int)(offset / (1.0 + Math.abs(slope)));
                                                        shiftY = offset - shiftX;
                                                    }
                                                    else {
                                                        shiftY = (int)(offset / (1.0 + Math.abs(slope)));
                                                        shiftX = offset - shiftY;
                                                    }
                                                    int signedShiftX = shiftX;
                                                    // The signs follow the probe direction, so the
                                                    // segment start moves the same way the runs were
                                                    // read.
                                                    if (reach < 0) {
                                                        signedShiftX = -shiftX;
                                                    }
                                                    int signedShiftY = shiftY;
                                                    if (stepY < 0) {
                                                        signedShiftY = -shiftY;
                                                    }
                                                    // Records the row's scan position, value and the
                                                    // runs from just after the leading run.
                                                    this.addSegment(x + signedShiftX, y + signedShiftY, runs, index + 1, 7, angle, value, true, threshold);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Once every row is scanned, the collected segments are finalized before they are counted.
        this.finalizeSegments();
        if (this.getSegments().size() == 0) {
            return;
        }
        int maxHits = 0;
        int best = 0;
        // The strict comparison keeps the earliest segment on a tie in hit count.
        for (int segment = 0; segment < this.getSegments().size(); ++segment) {
            final int size = this.getSegments().get(segment).getHits().size();
            if (size > maxHits) {
                maxHits = size;
                best = segment;
            }
        }
        final BarSegment barSegment = this.getSegments().get(best);
        // Only the winner is kept, so later work in the base class sees a single segment.
        this.getSegments().clear();
        this.getSegments().add(barSegment);
        barSegment.normalize();
        barSegment.refine(scanSource, runs);
        final BarSegment addOnEnd = new BarSegment(this.variant, barSegment);
        // padToLength restores leading zeros lost by the integer value, e.g. 7 becomes "07".
        final String text = this.padToLength(barSegment.getValue() + "");
        final SymbolCandidate addOn = new SymbolCandidate(text, barSegment, addOnEnd, this.barcodeType);
        addOn.setText(text);
        addOn.setRowCount(maxHits);
        addOn.evaluate();
        // With equal scores the new candidate replaces the old.
        if (mainSymbol.getBest() == null || mainSymbol.getBest().getScore() <= addOn.getScore()) {
            mainSymbol.setBest(addOn);
        }
    }
    
    /**
     * Returns expectedFirst for group 0, expectedSecond for other even groups, 0–19 for odd
     * groups, or -1 when the widths fail to match. Each element's width is multiplied by the
     * group's module count and divided by the group total. The rounding error then carries into
     * the next element, so the rounded widths add up to the module count.
     */
    private int decodeGroup(final int group, final int maxWidth, final int[] runs, final int start) {
        int elementCount;
        int moduleCount;
        // Group 0 has 3 elements over 4 modules, other even groups 2 over 2, and odd groups 4 over
        // 7.
        if (group == 0) {
            elementCount = 3;
            moduleCount = 4;
        }
        else if (group % 2 == 0) {
            elementCount = 2;
            moduleCount = 2;
        }
        else {
            elementCount = 4;
            moduleCount = 7;
        }
        final int[] scaled = new int[elementCount];
        int total = 0;
        // Stops early once the summed width exceeds maxWidth (the leading run), which rejects the
        // group.
        for (int i = 0; i < elementCount; ++i) {
            scaled[i] = runs[start + i] * moduleCount;
            total += runs[start + i];
            if (total > maxWidth) {
                return -1;
            }
        }
        final int[] widths = new int[elementCount];
        final int[] remainders = new int[elementCount];
        System.arraycopy(scaled, 0, widths, 0, elementCount);
        for (int j = 0; j < elementCount; ++j) {
            int quotient = widths[j] / total;
            int remainder = widths[j] % total;
            // Rounds to nearest, with exact halves rounding down and a zero quotient forced up to
            // 1. For runs 28, 22, 10, 10 (total 70), 196/70 gives 2 remainder 56, which rounds up
            // to 3. The carry of -14 turns 154 into 140, giving 2, 1, 1 and so the key 3211.
            if (quotient != 0 && remainder <= total / 2) {
                widths[j] = quotient;
            }
            else {
                quotient += 1;
                remainder -= total;
                widths[j] = quotient;
            }
            if (j < elementCount - 1) {
                widths[j + 1] += remainder;
            }
            remainders[j] = remainder;
        }
        if (group == 0) {
            int result;
            // For runs 10, 10, 20, total 40 gives 1, 1, 2, which packs to 112.
            if (widths[0] * 100 + widths[1] * 10 + widths[2] == RssDecoder.expectedFirst) {
                result = RssDecoder.expectedFirst;
            }
            else {
                result = -1;
            }
            return result;
        }
        if (group % 2 == 0) {
            // Runs 10 and 10 give scaled widths 20 and 20 over total 20, so both round to 1 and
            // pack to 11.
            if (widths[0] * 10 + widths[1] == 11) {
                return RssDecoder.expectedSecond;
            }
            return -1;
        }
        else {
            // Packs the four module counts as decimal digits, so 3, 2, 1, 1 becomes 3211, which
            // the table maps to 0.
            final int key = widths[0] * 1000 + widths[1] * 100 + widths[2] * 10 + widths[3];
            if (RssDecoder.valueLookup.containsKey(key)) {
                return RssDecoder.valueLookup.get(key);
            }
            // retry, rounding the element with the largest error the other way
            int worst = 0;
            // The search looks for the element with the largest absolute carry from the first
            // pass.
            int worstError = Math.abs(remainders[0]);
            for (int l = 1; l < elementCount - 1; ++l) {
                if (Math.abs(remainders[l]) > worstError) {
                    worstError = Math.abs(remainders[l]);
                    worst = l;
                }
            }
            System.arraycopy(scaled, 0, widths, 0, elementCount);
            for (int e = 0; e < elementCount; ++e) {
                int quotient = widths[e] / total;
                int remainder = widths[e] % total;
                // A zero quotient is still forced up to 1, so every element keeps at least one
                // module.
                if (quotient == 0) {
                    ++quotient;
                    remainder -= total;
                }
                else if (e == worst) {
                    if (remainder <= total / 2) {
                        ++quotient;
                        remainder -= total;
                    }
                }
                else if (remainder > total / 2) {
                    ++quotient;
                    remainder -= total;
                }
                if (e < elementCount - 1) {
                    widths[e + 1] += remainder;
                }
                widths[e] = quotient;
            }
            final int secondKey = widths[0] * 1000 + widths[1] * 100 + widths[2] * 10 + widths[3];
            if (RssDecoder.valueLookup.containsKey(secondKey)) {
                return RssDecoder.valueLookup.get(secondKey);
            }
            // retry, carrying the rounding error backwards
            System.arraycopy(scaled, 0, widths, 0, elementCount);
            for (int e = elementCount - 1; e >= 0; --e) {
                int quotient = widths[e] / total;
                int remainder = widths[e] % total;
                if (quotient == 0 || remainder > total / 2) {
                    ++quotient;
                    remainder -= total;
                    widths[e] = quotient;
                }
                else {
                    widths[e] = quotient;
                }
                remainders[e] = remainder;
                if (e > 0) {
                    widths[e - 1] += remainder;
                }
            }
            final int thirdKey = widths[0] * 1000 + widths[1] * 100 + widths[2] * 10 + widths[3];
            if (RssDecoder.valueLookup.containsKey(thirdKey)) {
                return RssDecoder.valueLookup.get(thirdKey);
            }
            // Picks the element with the largest backward carry; index 0 is not compared against
            // the starting value.
            int worstBackward = elementCount - 1;
            int worstBackwardError = Math.abs(remainders[elementCount - 1]);
            for (int e = elementCount - 1; e > 0; --e) {
                if (Math.abs(remainders[e]) > worstBackwardError) {
                    worstBackwardError = Math.abs(remainders[e]);
                    worstBackward = e;
                }
            }
            // The last pass runs backward and flips the rounding of that element only.
            System.arraycopy(scaled, 0, widths, 0, elementCount);
            for (int e = elementCount - 1; e >= 0; --e) {
                int quotient = widths[e] / total;
                int remainder = widths[e] % total;
                if (quotient == 0) {
                    ++quotient;
                    remainder -= total;
                }
                else if (e == worstBackward) {
                    if (remainder <= total / 2) {
                        ++quotient;
                        remainder -= total;
                    }
                }
                else if (remainder > total / 2) {
                    ++quotient;
                    remainder -= total;
                }
                if (e > 0) {
                    widths[e - 1] += remainder;
                }
                widths[e] = quotient;
            }
            final int fourthKey = widths[0] * 1000 + widths[1] * 100 + widths[2] * 10 + widths[3];
            if (RssDecoder.valueLookup.containsKey(fourthKey)) {
                return RssDecoder.valueLookup.get(fourthKey);
            }
            // All four rounding attempts failed to give a key in the table.
            return -1;
        }
    }
    
    @Override
    public String padToLength(String value) {
        if (value.length() < this.variant) {
            do {
                value = "0" + value;
            } while (value.length() < this.variant);
        }
        return value;
    }
    
    // reverses the XOR encoding of the string table
    private static String decode(final String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so the key sequence
        // repeats every five characters.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 21;
                    break;
                }
                case 1: {
                    key = 114;
                    break;
                }
                case 2: {
                    key = 116;
                    break;
                }
                case 3: {
                    key = 50;
                    break;
                }
                default: {
                    key = 60;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Returns the interned result, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    static {
        // The ten decoded strings supply the checkPatterns entries, which instance construction
        // reorders.
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
        expectedFirst = 112;
        expectedSecond = 1100;
        RssDecoder.firstGroupKeys = new int[] { 3211, 2221, 2122, 1411, 1132, 1231, 1114, 1312, 1213, 3112 };
        RssDecoder.secondGroupKeys = new int[] { 1123, 1222, 2212, 1141, 2311, 1321, 4111, 2131, 3121, 2113 };
        RssDecoder.valueLookup = null;
        RssDecoder.valueLookup = new Hashtable<>();
        // Odd-parity digits are entered first as 0–9, then even-parity digits as 10–19; the two
        // key sets never collide, so no entry is overwritten.
        for (int i = 0; i < 10; ++i) {
            RssDecoder.valueLookup.put(RssDecoder.firstGroupKeys[i], i);
        }
        for (int i = 0; i < 10; ++i) {
            RssDecoder.valueLookup.put(RssDecoder.secondGroupKeys[i], i + 10);
        }
    }
}
