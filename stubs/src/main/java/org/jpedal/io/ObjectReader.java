package org.jpedal.io;

/**
 * Stand-in for the org.jpedal core's PDF object reader (a parameter type here).
 */
public class ObjectReader {
}
