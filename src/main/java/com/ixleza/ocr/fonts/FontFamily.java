/*
 * Resolves a family name against the fonts installed here and stores the installed spelling, so
 * two families are equal when their names match exactly.
 */
package com.ixleza.ocr.fonts;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

/**
 * A font family installed on this machine.
 */
public class FontFamily {
    private final String name;

    /**
     * @param name the name of an installed family (case is ignored)
     * @throws IllegalArgumentException if no installed family has that name
     */
    public FontFamily(String name) {
        // Scans every installed family ignoring case, and the last match wins; "arial" is stored
        // as "Arial".
        String found = null;
        for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT))
            if (f.equalsIgnoreCase(name))
                found = f;
        if (found == null)
            throw new IllegalArgumentException("No installed font family: " + name);
        this.name = found;
    }

    public FontFamily(GenericFontFamilies family) {
        // Generic families take the Java logical font name as it is, with no lookup among
        // installed families.
        this.name = family.logicalName;
    }

    public final String getName() {
        return name;
    }

    /**
     * Releases the family; it holds no native resources.
     */
    public void dispose() {
    }

    @Override
    public boolean equals(Object o) {
        // Compares names exactly; this works because both constructors store a canonical spelling.
        return o instanceof FontFamily && ((FontFamily) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
