/*
 * RGB_DEFAULT, a device space, is what a new DrawingTemplate uses until one is set.
 */
package com.ixleza.pdfdoc.generating.templates;

/**
 * The blending colour space of a transparency group template: calibrated RGB or gray, CMYK, an ICC
 * colour space resource, or device RGB or gray.
 */
public enum TemplateColorSpace
{
    RGB,
    GRAY,
    CMYK,
    ICC,
    RGB_DEFAULT,
    GRAY_DEFAULT
}
