// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.parser.swing;

import org.jpedal.parser.PageParser;
import org.jpedal.parser.ParserResources;

/**
 * Stand-in for the org.jpedal core's parser of pages displayed in Swing.
 */
public class SwingParser extends PageParser {

    public SwingParser(float pageHeight, ParserResources resources) {
    }
}
