package com.ixleza.pdfdoc.generating.forms;

/**
 * A check box field: a field whose widgets are check boxes.
 */
public class CheckboxFormField extends GenericFormField
{
}
