/*
 * Pairs each generic family with a Java logical font name, which FontFamily uses directly.
 */
package com.ixleza.ocr.fonts;

/**
 * The generic font families, each backed by a logical font of the platform.
 */
public enum GenericFontFamilies {
    MONOSPACE("Monospaced"), SERIF("Serif"), SANS_SERIF("SansSerif");

    final String logicalName;

    GenericFontFamilies(String logicalName) {
        this.logicalName = logicalName;
    }
}
