/*
 * A repair that sets the width of the border style given at construction to 0, ignoring the
 * problem and context it is handed.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a border style the width of a new one, zero.
 */
class ResetWidthFix extends ReparationMechanism<BorderStyle, RepairContext>
{
   private final BorderStyle owner;

   ResetWidthFix(BorderStyle owner)
   {
      this.owner = owner;
   }

   @Override
   public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context)
   {
      owner.setWidth(0);
   }
}
