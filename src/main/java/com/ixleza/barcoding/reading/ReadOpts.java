/*
 * Holds the settings for one barcode read: symbologies, scan directions, Code 39 options, checksum
 * enforcement, quality preference, region of interest, bar limit, validation skipping and
 * quiet-zone tolerance. Setters for the enum sets and the rectangle store copies, so later changes
 * to the caller's object do not reach these options, but getters return the stored objects
 * themselves. The copy constructor replays all nine settings through the setters. Quiet-zone
 * tolerance is the only checked value and must lie in 0 to 1.
 */
package com.ixleza.barcoding.reading;

import java.awt.Rectangle;
import java.util.EnumSet;

public class ReadOpts
{
    private EnumSet<Code39Options> code39Options = EnumSet.noneOf(Code39Options.class);
    /**
     * Reading starts out limited to the EAST direction alone.
     */
    private EnumSet<Directions> direction = EnumSet.of(Directions.EAST);
    private boolean enforceChecksum = false;
    private ReadingQuality readingQuality = ReadingQuality.MOST_ACCURATE;
    private Rectangle rectOfInterest = new Rectangle();
    /**
     * Starts at the largest int, so any bar count compares at or below it.
     */
    private int scanBarsToRead = Integer.MAX_VALUE;
    private boolean skipAllValidation = false;
    private EnumSet<Symbologies> symbology = EnumSet.noneOf(Symbologies.class);
    /**
     * Starts at the top of the range that setQuietZoneTolerance accepts.
     */
    private float quietZoneTolerance = 1.0f;
    
    /**
     * Message carried by the IllegalArgumentException from setQuietZoneTolerance; it is assigned
     * once in the static block below.
     */
    private static final String errorMessage;

    // decodes the obfuscated message text
    static {
        String string = "";
        StringBuilder decoded = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char x = string.charAt(i);
            // Each character is XORed with one of five keys picked by its position mod 5, so
            // position 7 gives 7 % 5 = 2 and uses key 25.
            int idx = (i % 5);
            switch (idx) {
                case 0:
                    x = (char)(x ^ 2);
                    break;
                case 1:
                    x = (char)(x ^ 96);
                    break;
                case 2:
                    x = (char)(x ^ 25);
                    break;
                case 3:
                    x = (char)(x ^ 58);
                    break;
                default:
                    x = (char)(x ^ 69);
                    break;
            }
            decoded.append(x);
        }
        errorMessage = decoded.toString().intern();
    }

    public ReadOpts() { }

    public ReadOpts(ReadOpts sourceReadOpts)
    {
        // Defaults are set first, and every field is then overwritten from the source; a null
        // source fails with NullPointerException at the first getter.
        this();
        setSymbology(sourceReadOpts.getSymbology());
        setEnforceChecksum(sourceReadOpts.getEnforceChecksum());
        setDirection(sourceReadOpts.getDirection());
        setRectOfInterest(sourceReadOpts.getRectOfInterest());
        setScanBarsToRead(sourceReadOpts.getScanBarsToRead());
        setReadingQuality(sourceReadOpts.getReadingQuality());
        setSkipAllValidation(sourceReadOpts.getSkipAllValidation());
        // The source value already passed this range check, so copying it does not throw.
        setQuietZoneTolerance(sourceReadOpts.getQuietZoneTolerance());
        setCode39Options(sourceReadOpts.getCode39Options());
    }

    /**
     * The current Code39 options
     */
    public final EnumSet<Code39Options> getCode39Options() { return code39Options; }

    /**
     * EnumSet.copyOf accepts an empty EnumSet, so the empty default copies without error; a null
     * argument throws NullPointerException.
     */
    public final void setCode39Options(EnumSet<Code39Options> val) { code39Options = EnumSet.copyOf(val); }

    /**
     * Replaces the whole set with this one value rather than adding to it.
     */
    public final void setCode39Options(Code39Options val) { setCode39Options(EnumSet.of(val)); }

    /**
     * The scanning direction to be recognized
     */
    public final EnumSet<Directions> getDirection() { return direction; }

    public final void setDirection(EnumSet<Directions> val) { direction = EnumSet.copyOf(val); }

    public final void setDirection(Directions val) { setDirection(EnumSet.of(val)); }

    /**
     * Invalidates results unless barcode checksum is correct
     */
    public final boolean getEnforceChecksum() { return enforceChecksum; }

    public final void setEnforceChecksum(boolean val) { enforceChecksum = val; }

    /**
     * The reading quality preference, default is most accurate (MostAccurate)
     */
    public final ReadingQuality getReadingQuality() { return readingQuality; }

    public final void setReadingQuality(ReadingQuality val) { readingQuality = val; }

    /**
     * Defines the region of interest in the image to be processed
     */
    public final Rectangle getRectOfInterest() { return rectOfInterest; }

    /**
     * The clone keeps later edits to the caller's rectangle from changing these options.
     */
    public final void setRectOfInterest(Rectangle val) { rectOfInterest = (Rectangle)val.clone(); }

    /**
     * Maximum number of bars that will be scanned
     */
    public final int getScanBarsToRead() { return scanBarsToRead; }

    /**
     * No range check, so zero or negative counts are stored as given.
     */
    public final void setScanBarsToRead(int val) { scanBarsToRead = val; }

    /**
     * Skip all validation tests
     */
    public final boolean getSkipAllValidation() { return skipAllValidation; }

    public final void setSkipAllValidation(boolean val) { skipAllValidation = val; }

    /**
     * The symbology or symbologies to be read
     */
    public final EnumSet<Symbologies> getSymbology() { return symbology; }

    public final void setSymbology(EnumSet<Symbologies> val) { symbology = EnumSet.copyOf(val); }

    public final void setSymbology(Symbologies val) { setSymbology(EnumSet.of(val)); }

    public final float getQuietZoneTolerance() { return quietZoneTolerance; }

    /**
     * Values outside 0 to 1 leave the field unchanged and throw; the catch rethrows the same
     * exception, so callers see it unaltered.
     */
    public final void setQuietZoneTolerance(float val) {
        try {
            if (isQuietZoneValid(val)) {
                quietZoneTolerance = val;
            }
            else {
                throw new IllegalArgumentException(errorMessage);
            } 
        } catch (IllegalArgumentException e) {
            throw e;
        } 
    }

    private boolean isQuietZoneValid(float quietZoneTolerance)
    {
        // Both ends are inclusive, so 0 and 1 pass and 1.01 fails; NaN fails both comparisons and
        // is rejected.
        return quietZoneTolerance >= 0f && quietZoneTolerance <= 1f;
    }
}
