/*
 * Lists the four reading directions in clockwise compass order from east.
 */
package com.ixleza.barcoding.reading;

/**
 * Reading directions of a symbol, left to right being EAST.
 */
public enum Directions
{
    EAST,
    SOUTH,
    WEST,
    NORTH
}
