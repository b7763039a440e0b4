/*
 * Seven constants, one per resource dictionary category, from graphics states to properties.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The categories of a resource dictionary.
 */
public enum ResourceType
{
    EXT_G_STATE,
    COLOR_SPACE,
    PATTERN,
    SHADING,
    X_OBJECT,
    FONT,
    PROPERTIES
}
