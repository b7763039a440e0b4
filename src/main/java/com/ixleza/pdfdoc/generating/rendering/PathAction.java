/*
 * Kinds of path operation: begin a subpath, line, Bezier curve, close.
 */
package com.ixleza.pdfdoc.generating.rendering;

/**
 * What a path operation does: start a subpath, draw a line, draw a Bezier curve, close the subpath.
 */
public enum PathAction
{
    MOVE,
    LINE,
    CURVE,
    CLOSE
}
