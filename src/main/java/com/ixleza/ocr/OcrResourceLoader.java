/*
 * Helpers shared by resource locators.
 */
package com.ixleza.ocr;

import java.nio.file.Paths;

/**
 * Base of the classes that locate the resources an OCR engine loads.
 */
public class OcrResourceLoader {
    /**
     * Joins two paths; an absolute second path stands on its own.
     */
    public static String combine(String path1, String path2) {
        // Paths.resolve does the join: "data" and "eng.bin" give "data/eng.bin" on Unix, and a
        // second path "/opt/x" gives "/opt/x".
        return Paths.get(path1).resolve(path2).toString();
    }
}
