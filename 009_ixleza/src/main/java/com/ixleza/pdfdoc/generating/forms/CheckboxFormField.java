package com.ixleza.pdfdoc.generating.forms;

/**
 * A check box field: a field whose widgets are check boxes.
 */
public class CheckboxFormField implements FormElement
{
   private String fieldName;
   private String fieldAlternateDescription;
   private String fieldNameForExport;

   public String getFieldName()
   {
      return(fieldName);
   }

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
      return(element instanceof GenericFormField);
   }
}
