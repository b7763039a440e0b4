/*
 * Marks a path segment as a move, a line, a curve or a closing step.
 */
package com.ixleza.pdfdoc.geometry;

/**
 * What a path segment does.
 */
public enum SegmentType
{
    MOVE,
    LINE,
    CURVE,
    CLOSE
}
