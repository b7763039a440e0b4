// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

/**
 * Stand-in for the org.jpedal core's decoder type, which the viewers program against;
 * PdfDecoder is the implementation.
 */
public interface Decoder {
}
