// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.objects.raw;

/**
 * Stand-in for the org.jpedal core's parsed PDF object (a parameter type here).
 */
public class PdfObjectValues {
}
