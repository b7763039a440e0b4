/*
 * A repair that sets the border style given at construction back to BorderStyle's default dash
 * pattern.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a border style the default dash pattern.
 */
class ResetDashPatternFix extends ReparationMechanism<BorderStyle, RepairContext>
{
   private final BorderStyle owner;

   ResetDashPatternFix(BorderStyle owner)
   {
      this.owner = owner;
   }

   @Override
   public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context)
   {
      // The problem and context are not consulted; the owner fixed at construction is what gets
      // changed.
      owner.setDashPattern(BorderStyle.getDefaultDashPattern());
   }
}
