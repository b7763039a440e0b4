package org.jpedal.parser;

/**
 * global parser settings
 */
public class ParserOptions {

    /** example programs end the JVM once they close their file */
    public static boolean exitOnClose;
}
