/*
 * A repair that gives a sound a data stream of one zero-filled frame, sized from its channels and
 * bytes per sample.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without data a single frame of zero samples, so that its stream is not empty.
 */
class SoundDataRepair extends ReparationMechanism<Sound, RepairContext>
{
  private final Sound sound;

  SoundDataRepair(Sound sound)
  {
    this.sound = sound;
  }

  @Override
  public void task(Problem<Sound, RepairContext> problem, RepairContext context)
  {
    // Bits round up to whole bytes, and both factors are at least 1. Two channels of 12 bits give
    // 2 × 2 = 4 bytes; 0 channels of 0 bits give 1.
    int frame = Math.max(1, sound.getChannels()) * Math.max(1, (sound.getBitsPerSample() + 7) / 8);
    sound.setDataStream(new ByteArrayImageInputStream(new byte[frame]));
  }
}
