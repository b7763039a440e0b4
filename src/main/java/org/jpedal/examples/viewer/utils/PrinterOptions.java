/*
 * Holds print settings by name; getString returns null when neither this map nor its defaults hold
 * the name, and the caller then uses its own default.
 */
package org.jpedal.examples.viewer.utils;

import java.util.Properties;

/**
 * the viewer's print settings by name (no value: the default)
 */
public class PrinterOptions extends Properties {

    public String getString(String name) {
        return getProperty(name);
    }
}
