/*
 * Converts a caret annotation's /Sy symbol between this enum and its midlevel name.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * The symbol a caret annotation shows with its caret (/Sy).
 */
public enum CaretSymbol
{
   /** No symbol. */
   NONE("None"),
   /** A paragraph symbol. */
   PARAGRAPH("P");

   private final String mlName;

   CaretSymbol(String mlName)
   {
      this.mlName = mlName;
   }

   /**
    * The symbol of a midlevel /Sy name; a missing or unknown name is {@link #NONE}.
    */
   @AtalaInternal
   public static CaretSymbol fromMLCaretSymbol(String mlSymbol)
   {
      // Only the exact name P gives PARAGRAPH; null, None and anything else give NONE. So NONE
      // writes back as None even when it was read from an unknown name.
      return(PARAGRAPH.mlName.equals(mlSymbol) ? PARAGRAPH : NONE);
   }

   @AtalaInternal
   public String toMLCaretSymbol()
   {
      return(mlName);
   }
}
