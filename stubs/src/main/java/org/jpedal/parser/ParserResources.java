// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.parser;

/**
 * Stand-in for the org.jpedal core's page resources handed to a parser.
 */
public class ParserResources {
}
