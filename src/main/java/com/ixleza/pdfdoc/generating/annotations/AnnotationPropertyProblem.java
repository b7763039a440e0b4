/*
 * Fixes the type parameters of Problem to a BaseAnnotation source and a PageRepairContext, passing
 * every argument to Problem unchanged; it is visible only inside its package.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a property of an annotation, with the fix that mends it.
 */
class AnnotationPropertyProblem extends Problem<BaseAnnotation, PageRepairContext>
{
   AnnotationPropertyProblem(BaseAnnotation source, String name, String description, Object consequences,
      PageRepairContext context, ReparationMechanism<BaseAnnotation, PageRepairContext> fix)
   {
      super(source, name, description, consequences, context, fix);
   }
}
