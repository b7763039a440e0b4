/*
 * A plain form field that stores its names, parent and two flags as given, and holds its children
 * in a list that makes it their parent. It has no value of its own. It accepts as parent only a
 * generic field, including subclasses such as CheckboxFormField.
 */
package com.ixleza.pdfdoc.generating.forms;

import java.util.List;

/**
 * A form field of no particular type, the parent of other fields and widgets.
 */
public class GenericFormField implements FormElement
{
   private String fieldName;
   private String fieldAlternateDescription;
   private String fieldNameForExport;
   private FormElement parentField;
   /**
    * Built with this field as owner, so every element added to it gets this field as parent.
    */
   private final FormElementList childFields = new FormElementList(this);
   private boolean isFieldRequired;
   private boolean isFieldReadOnly;

   public String getFieldName()
   {
      return(fieldName);
   }

   /**
    * Stores the name without checks and never throws, though the interface allows an IOException.
    */
   public void setFieldName(String value)
   {
      fieldName = value;
   }

   public String getFieldAlternateDescription()
   {
      return(fieldAlternateDescription);
   }

   public void setFieldAlternateDescription(String value)
   {
      fieldAlternateDescription = value;
   }

   public String getFieldNameForExport()
   {
      return(fieldNameForExport);
   }

   public void setFieldNameForExport(String value)
   {
      fieldNameForExport = value;
   }

   /**
    * The field holds no value of its own; its widgets do.
    */
   public String getValueAsString()
   {
      return(null);
   }

   public String getDefaultValueAsString()
   {
      return(null);
   }

   /**
    * A field can be the child of a generic field.
    */
   public boolean isValidChildOf(FormElement element)
   {
      // The check uses instanceof, so null gives false and any subclass of GenericFormField is
      // accepted.
      return(element instanceof GenericFormField);
   }

   public FormElement getParentField()
   {
      return(parentField);
   }

   public void setParentField(FormElement value)
   {
      parentField = value;
   }

   public List<FormElement> getChildFields()
   {
      return(childFields);
   }

   public boolean getIsFieldRequired()
   {
      return(isFieldRequired);
   }

   public void setIsFieldRequired(boolean value)
   {
      isFieldRequired = value;
   }

   public boolean getIsFieldReadOnly()
   {
      return(isFieldReadOnly);
   }

   public void setIsFieldReadOnly(boolean value)
   {
      isFieldReadOnly = value;
   }
}
