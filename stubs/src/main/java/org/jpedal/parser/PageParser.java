package org.jpedal.parser;

/**
 * Stand-in for the org.jpedal core's page content parser.
 */
public class PageParser {
}
