/*
 * An immutable value made of a family, a size, styles and a face name, with the size checked when
 * it is built.
 */
package com.ixleza.ocr.fonts;

import java.util.EnumSet;

/**
 * A font face of a family at a size, with the name of the face that renders it.
 */
public class Font {
    private final FontFamily family;
    private final float size;
    private final EnumSet<FontStyle> style;
    private final String name;

    /**
     * @throws IllegalArgumentException if the size is not a positive finite number
     */
    public Font(FontFamily family, float size, EnumSet<FontStyle> style, String name) {
        // Writing !(size > 0) also rejects NaN, because every comparison with NaN is false.
        if (!(size > 0) || Float.isInfinite(size))
            throw new IllegalArgumentException("Font size out of range: " + size);
        this.family = family;
        this.size = size;
        // Copies the set, so later changes to the caller's set leave the font as it was.
        this.style = EnumSet.copyOf(style);
        this.name = name;
    }

    public final FontFamily getFontFamily() {
        return family;
    }

    public final float getSize() {
        return size;
    }

    public final EnumSet<FontStyle> getStyle() {
        return style;
    }

    public final String getName() {
        return name;
    }
}
