package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * A display name for a choice in a form field, along with the optional export name used for the form data.
 */
public class ChoicePair
{
   private String displayName;
   private String exportName;

   /**
    * Creates a new instance of the {@code ChoicePair} class.
    *
    * @param displayName
    *    The displayed name of the choice. Cannot be {@code null}.
    * @param exportName
    *    The value when this choice is selected. When {@code null}, the display name is used alone in the form definition.
    */
   public ChoicePair(String displayName, String exportName)
   {
      setDisplayName(displayName);
      setExportName(exportName);
   }

   /**
    * Creates a new instance of {@code ChoicePair} without an export name.
    *
    * @param displayNameAndExportName
    *    The shared display and export name of the choice. Cannot be {@code null}.
    */
   public ChoicePair(String displayNameAndExportName)
   {
      this(displayNameAndExportName, null);
   }

   /**
    * The displayed name of the choice.
    */
   public final String getDisplayName()
   {
      return displayName;
   }

   /**
    * Assigns the display name of the choice.
    *
    * @param value
    *    The displayed name of the choice. Cannot be {@code null}.
    */
   public final void setDisplayName(String value)
   {
      if (value == null) throw new IllegalArgumentException(displayNameNullMessage);
      displayName = value;
   }

   /**
    * The value when this choice is selected. When {@code null}, the display name is used alone in the form definition.
    */
   public final String getExportName()
   {
      return exportName;
   }

   /**
    * Assigns the export name of the choice.
    *
    * @param value
    *    The value when this choice is selected. When {@code null}, the display name is used alone in the form definition.
    */
   public final void setExportName(String value)
   {
      exportName = value;
   }

   @AtalaInternal
   public Object toPdfRepresentation()
   {
      if (getExportName() != null) return(new String[] { getExportName(), getDisplayName() });
      return(getDisplayName());
   }

   private static final String displayNameNullMessage;
   static
   {
      char[] chars = "".toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
         chars[pos] ^= ((pos%5)==0)?89:(((pos%5)==1)?27:(((pos%5)==2)?8:(((pos%5)==3)?72:88)));
      displayNameNullMessage = new String(chars).intern();
   }
}
