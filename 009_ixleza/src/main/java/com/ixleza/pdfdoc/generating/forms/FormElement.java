package com.ixleza.pdfdoc.generating.forms;

import java.io.IOException;

/**
 * An element of an interactive form: a form field, or a widget annotation that shows one.
 */
public interface FormElement
{
   /**
    * The partial field name of the element, or {@code null}.
    */
   String getFieldName();

   /**
    * Assigns the partial field name.
    *
    * @throws IOException
    *    when the element cannot take the name
    */
   void setFieldName(String value) throws IOException;

   /**
    * The description of the field that user interfaces and accessibility tools show in place of its name.
    */
   String getFieldAlternateDescription();

   void setFieldAlternateDescription(String value);

   /**
    * The name of the field when the form data are exported.
    */
   String getFieldNameForExport();

   void setFieldNameForExport(String value);

   /**
    * The value of the field as text, or {@code null} when it has none.
    */
   String getValueAsString();

   /**
    * The value a reset gives the field, as text, or {@code null} when it has none.
    */
   String getDefaultValueAsString();

   /**
    * Whether this element can be a child of the given one.
    */
   boolean isValidChildOf(FormElement element);
}
