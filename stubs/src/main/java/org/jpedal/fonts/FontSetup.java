// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.fonts;

/**
 * Stand-in for the org.jpedal core's font set-up: PDFBox, which the core stand-in hands on to,
 * finds its fonts itself, so there is nothing to prepare.
 */
public class FontSetup {

    public static void init() {
    }
}
