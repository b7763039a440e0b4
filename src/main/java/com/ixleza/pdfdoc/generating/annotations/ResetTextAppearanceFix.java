/*
 * A repair that replaces a text box annotation's whole default text appearance. It is also the
 * source of the defaults that the font name and font size fixes copy.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box annotation the text appearance of a new one.
 */
class ResetTextAppearanceFix extends ReparationMechanism<BaseAnnotation, PageRepairContext>
{
   private final TextBoxAnnotation owner;

   ResetTextAppearanceFix(TextBoxAnnotation owner)
   {
      this.owner = owner;
   }

   @Override
   public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context)
   {
      owner.setDefaultTextAppearance(defaults());
   }

   /**
    * The text appearance a new text box annotation has.
    */
   static PdfTextAppearance defaults()
   {
      // A throwaway annotation with empty bounds is built on every call, so the defaults always
      // follow what TextBoxAnnotation's constructor sets.
      return(new TextBoxAnnotation(PdfBounds.empty()).getDefaultTextAppearance());
   }
}
