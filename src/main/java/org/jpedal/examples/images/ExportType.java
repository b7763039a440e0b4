package org.jpedal.examples.images;

/**
 * the kinds of image an exporter takes from a PDF
 */
public enum ExportType {
    /** images as they are placed (clipped and positioned) on the page */
    CLIPPED_IMAGES
}
