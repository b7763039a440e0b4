/*
 * A repair that clears the inset area of a caret or text box annotation, with the constructor
 * choosing how to clear it.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives an annotation the inset area of a new one: none.
 */
class ResetInsetAreaFix extends ReparationMechanism<BaseAnnotation, PageRepairContext>
{
   private final Runnable reset;

   ResetInsetAreaFix(CaretAnnotation owner)
   {
      // For a caret annotation, no inset means empty bounds.
      reset = () -> owner.setInsetArea(PdfBounds.empty());
   }

   ResetInsetAreaFix(TextBoxAnnotation owner)
   {
      // For a text box annotation, no inset means no area at all, null.
      reset = () -> owner.setInsetArea(null);
   }

   @Override
   public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context)
   {
      reset.run();
   }
}
