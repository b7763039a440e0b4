/*
 * Maps the five border drawing styles to and from the one-letter names a midlevel border style
 * uses in /S.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * How an annotation's border is drawn (/S of a border style).
 */
public enum BorderStyleKind
{
   SOLID("S"),
   DASHED("D"),
   /** Looks embossed above the page. */
   BEVELED("B"),
   /** Looks pressed into the page. */
   INSET("I"),
   /** A single line along the bottom. */
   UNDERLINE("U");

   private final String mlName;

   BorderStyleKind(String mlName)
   {
      this.mlName = mlName;
   }

   /**
    * The kind of a midlevel style name; a missing or unknown name is {@link #SOLID}, the PDF default.
    */
   @AtalaInternal
   public static BorderStyleKind fromMLBorderStyle(String mlStyle)
   {
      // A linear search over values(). A null name matches none, since equals(null) is false, so
      // it falls through to SOLID.
      for (BorderStyleKind kind : values())
      {
         if (kind.mlName.equals(mlStyle))
            return(kind);
      }
      return(SOLID);
   }

   @AtalaInternal
   public String toMLBorderStyle()
   {
      return(mlName);
   }
}
