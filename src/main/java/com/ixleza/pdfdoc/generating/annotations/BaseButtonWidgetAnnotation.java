package com.ixleza.pdfdoc.generating.annotations;

/**
 * The base of the widgets of button fields (check boxes), whose appearance states are the values
 * the field can take.
 */
public abstract class BaseButtonWidgetAnnotation extends BaseWidgetAnnotation
{
}
