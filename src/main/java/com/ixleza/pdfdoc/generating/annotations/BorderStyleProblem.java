/*
 * Ties a border style to a named problem and to a repair of the matching type, like ResetWidthFix
 * or ResetDashPatternFix, passing everything unchanged to Problem.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a border style, with the fix that mends it.
 */
class BorderStyleProblem extends Problem<BorderStyle, RepairContext>
{
   BorderStyleProblem(BorderStyle source, String name, String description, Object consequences, RepairContext context,
      ReparationMechanism<BorderStyle, RepairContext> fix)
   {
      super(source, name, description, consequences, context, fix);
   }
}
