/*
 * Maps each text alignment to a midlevel Justification value and back.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Justification;
import com.ixleza.products.AtalaInternal;

/**
 * How the lines of an annotation's text are aligned (/Q).
 */
public enum AnnotationTextAlignment
{
   LEFT(Justification.LEFT_JUSTIFIED),
   CENTER(Justification.CENTERED),
   RIGHT(Justification.RIGHT_JUSTIFIED);

   private final Justification quadding;

   AnnotationTextAlignment(Justification quadding)
   {
      this.quadding = quadding;
   }

   /**
    * The alignment of a midlevel quadding; a missing one is {@link #LEFT}, the PDF default.
    */
   @AtalaInternal
   public static AnnotationTextAlignment fromMLAnnotationQuadding(Justification quadding)
   {
      // Values are compared by reference; a quadding that matches none, null included, falls back
      // to LEFT. Example: CENTERED gives CENTER, RIGHT_JUSTIFIED gives RIGHT.
      for (AnnotationTextAlignment alignment : values())
      {
         if (alignment.quadding == quadding)
            return(alignment);
      }
      return(LEFT);
   }

   @AtalaInternal
   public Justification toMLAnnotationQuadding()
   {
      return(quadding);
   }
}
