// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.exception;

/**
 * Stand-in for the org.jpedal core's PdfException under its obfuscated name.
 */
public class a extends PdfException {

    private static final long serialVersionUID = 1L;

    public a(String message) {
        super(message);
    }
}
