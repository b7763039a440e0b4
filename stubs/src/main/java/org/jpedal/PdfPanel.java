// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal;

/**
 * Stand-in for the org.jpedal core's page panel type that the Swing viewer casts its decoder to.
 */
public abstract class PdfPanel extends DecoderPanel {
}
