/*
 * Defines what form fields and widgets share: naming, values, flags and a parent/child tree. The
 * parent is set by the parent's child list when an element is added. The fully qualified name is
 * built by walking that parent chain upward.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.io.IOException;
import java.util.List;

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

   /**
    * The field this element is a child of, or {@code null}.
    */
   FormElement getParentField();

   /**
    * Set by the child list of the parent when the element is added to it.
    */
   void setParentField(FormElement value);

   /**
    * The fields and widgets under this element; adding one makes this element its parent.
    */
   List<FormElement> getChildFields();

   /**
    * The fully qualified field name: the partial names of the element and its ancestors that have
    * one, joined by periods.
    */
   default String getFieldFullName()
   {
      // A missing partial name counts as empty, so the element adds nothing to the full name.
      String name = getFieldName() == null ? "" : getFieldName();
      // The recursion ends at the element whose parent is null.
      String parentName = getParentField() == null ? "" : getParentField().getFieldFullName();
      // The period goes in only when both parts are non-empty. A parent full name "form" with name
      // "city" gives "form.city"; an unnamed parent gives "city"; an unnamed element gives "form".
      return(parentName.isEmpty() || name.isEmpty() ? parentName + name : parentName + "." + name);
   }

   /**
    * Whether the field must have a value when the form is submitted.
    */
   boolean getIsFieldRequired();

   void setIsFieldRequired(boolean value);

   /**
    * Whether the user cannot change the value of the field.
    */
   boolean getIsFieldReadOnly();

   void setIsFieldReadOnly(boolean value);
}
