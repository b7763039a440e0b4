// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.fonts;

/**
 * Stand-in for the org.jpedal core's font set-up under its obfuscated name.
 */
public class a {

    public static void d() {
        FontSetup.init();
    }
}
