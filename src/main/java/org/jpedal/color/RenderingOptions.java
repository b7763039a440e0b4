/*
 * Holds a shared set of Java2D hints for quality rendering, bicubic interpolation and
 * antialiasing.
 */
package org.jpedal.color;

import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

/**
 * rendering hints for drawing images at best quality
 */
public class RenderingOptions {

    /**
     * The map is static and mutable, so a change made by any caller affects all users.
     */
    public static final Map<RenderingHints.Key, Object> HINTS = new HashMap<>();

    static {
        HINTS.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        HINTS.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
}
