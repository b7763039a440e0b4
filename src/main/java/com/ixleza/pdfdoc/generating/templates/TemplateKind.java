/*
 * Held in an EnumSet by DrawingTemplate; an empty set means a plain drawing.
 */
package com.ixleza.pdfdoc.generating.templates;

/**
 * What a template is besides a drawing: a transparency group.
 */
public enum TemplateKind
{
    TRANSPARENCY
}
