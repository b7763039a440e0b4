package org.jpedal.objects.raw;

/**
 * Stand-in for the org.jpedal core's parsed PDF object (a parameter type here).
 */
public class PdfObjectValues {
}
