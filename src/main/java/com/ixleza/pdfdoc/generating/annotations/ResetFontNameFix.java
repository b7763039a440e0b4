/*
 * A repair that sets only the font name of a text box annotation's default text appearance back to
 * the name a fresh annotation gets.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box annotation the font of a new one.
 */
class ResetFontNameFix extends ReparationMechanism<BaseAnnotation, PageRepairContext>
{
   private final TextBoxAnnotation owner;

   ResetFontNameFix(TextBoxAnnotation owner)
   {
      this.owner = owner;
   }

   @Override
   public void task(Problem<BaseAnnotation, PageRepairContext> problem, PageRepairContext context)
   {
      // Size and other settings are kept. The owner must already have a text appearance, or this
      // throws NullPointerException.
      owner.getDefaultTextAppearance().setFontName(ResetTextAppearanceFix.defaults().getFontName());
   }
}
