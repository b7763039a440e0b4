// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.io;

/**
 * Stand-in for the org.jpedal core's PDF file reader (a type the viewer's object store only holds).
 */
public class PdfFileReader {
}
