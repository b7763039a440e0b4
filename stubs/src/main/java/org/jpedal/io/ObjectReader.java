// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.io;

/**
 * Stand-in for the org.jpedal core's PDF object reader (a parameter type here).
 */
public class ObjectReader {
}
