/*
 * Truncates floats and doubles toward zero.
 */
package com.ixleza.imaging.internals;

/**
 * Numeric helpers shared by the imaging classes.
 */
public final class MathUtil {
    private MathUtil() {
    }

    /** Drops the fraction of a value, rounding toward zero. */
    public static float trunc(float f) {
        // Widens to double and narrows back, so both versions share one rounding rule.
        return (float) trunc((double) f);
    }

    /** Drops the fraction of a value, rounding toward zero. */
    public static double trunc(double d) {
        // Example: -2.7 gives -2.0 and 2.7 gives 2.0; NaN and infinities come back unchanged.
        return d < 0 ? Math.ceil(d) : Math.floor(d);
    }
}
