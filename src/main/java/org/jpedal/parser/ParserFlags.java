/*
 * Two independent static switches, both false until something sets them.
 */
package org.jpedal.parser;

/**
 * which product variant the decoder runs as
 */
public class ParserFlags {

    public static boolean isPrimaryVariant;

    public static boolean isSecondaryVariant;
}
