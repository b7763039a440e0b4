/*
 * Converts sample encodings to and from the midlevel MLSoundEncodingFormat.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.MLSoundEncodingFormat;

/**
 * How the samples of a sound are encoded.
 */
public enum SoundEncodingFormat
{
  /** Unsigned values. */
  RAW,
  /** Twos-complement values. */
  SIGNED,
  /** mu-law encoded samples. */
  MULAW,
  /** A-law encoded samples. */
  ALAW;

  public static SoundEncodingFormat fromMLSoundEncodingFormat(MLSoundEncodingFormat format)
  {
    // Any midlevel value not listed, RAW included, maps to RAW. A null format throws
    // NullPointerException in the switch.
    switch (format)
    {
    case SIGNED:
      return SIGNED;
    case MU_LAW:
      return MULAW;
    case A_LAW:
      return ALAW;
    default:
      return RAW;
    }
  }

  public MLSoundEncodingFormat toMLSoundEncodingFormat()
  {
    switch (this)
    {
    case SIGNED:
      return MLSoundEncodingFormat.SIGNED;
    case MULAW:
      return MLSoundEncodingFormat.MU_LAW;
    case ALAW:
      return MLSoundEncodingFormat.A_LAW;
    // RAW is the only constant left for the default branch.
    default:
      return MLSoundEncodingFormat.RAW;
    }
  }
}
