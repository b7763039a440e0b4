package org.jpedal.parser;

/**
 * Stand-in for the org.jpedal core's page resources handed to a parser.
 */
public class ParserResources {
}
