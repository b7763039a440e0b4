/*
 * Reordering the constants changes the numbers written for them.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Q values of a field's text, written as their position: 0 left, 1 centred, 2 right.
 */
public enum Justification
{
    LEFT_JUSTIFIED,
    CENTERED,
    RIGHT_JUSTIFIED
}
