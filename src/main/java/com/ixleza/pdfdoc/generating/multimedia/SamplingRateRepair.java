/*
 * A repair that sets the sampling rate of the sound given at construction, ignoring the problem
 * and context it receives.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets the sampling rate of a sound to the default, 22050 samples per second.
 */
class SamplingRateRepair extends ReparationMechanism<Sound, RepairContext>
{
  private final Sound sound;

  SamplingRateRepair(Sound sound)
  {
    this.sound = sound;
  }

  @Override
  public void task(Problem<Sound, RepairContext> problem, RepairContext context)
  {
    sound.setSamplingRate(22050);
  }
}
