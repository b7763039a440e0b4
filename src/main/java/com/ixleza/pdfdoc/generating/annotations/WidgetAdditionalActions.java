/*
 * Holds the actions a widget runs on field events. The list is created with the object and never
 * replaced, so callers add actions to the list the getter returns.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.actions.PdfActionList;

/**
 * The actions a widget runs on events of its field.
 */
public class WidgetAdditionalActions
{
   private final PdfActionList onFieldValueChanging = new PdfActionList();

   /**
    * The actions run while the user changes the field's value (types into it or changes its
    * selection), before the value is taken.
    */
   public final PdfActionList getOnFieldValueChanging()
   {
      return(onFieldValueChanging);
   }
}
