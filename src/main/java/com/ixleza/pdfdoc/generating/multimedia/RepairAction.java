/*
 * Ties a sound to a named problem and a repair of the matching type, like the bits, channels,
 * sampling rate or data repairs, passing all of it to Problem.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a sound, with the repair that mends it.
 */
class RepairAction extends Problem<Sound, RepairContext>
{
  RepairAction(Sound source, String name, String description, Object consequences, RepairContext context,
      ReparationMechanism<Sound, RepairContext> repair)
  {
    super(source, name, description, consequences, context, repair);
  }
}
