/*
 * Holds the parameters and sample data of a sound and converts it to and from the mid-level
 * SoundObject, copying rate, channel count, sample size, encoding and stream field for field.
 * Instances come from the constructor's defaults, from a SoundObject, or from a WavReader whose
 * format passes a fixed whitelist. validate reports each non-positive numeric parameter and a
 * missing or empty data stream as a serious problem, each with its own repair. Message texts come
 * from a table built once when the class loads.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

public class Sound implements Serializable, Validatable
{
  private double samplingRate;
  private int channels;
  private int bitsPerSample;
  private SoundEncodingFormat encodingFormat;
  private ImageInputStream dataStream;

  /**
   * Defaults are 22050 Hz, mono, 8 bits, RAW and no data, so a new instance fails the data check
   * in validate until a stream is set.
   */
  public Sound()
  {
    setSamplingRate(22050);
    setChannels(1);
    setBitsPerSample(8);
    setEncodingFormat(SoundEncodingFormat.RAW);
    setDataStream(null);
  }

  public final double getSamplingRate()
  {
    return samplingRate;
  }

  public final void setSamplingRate(double samplingRate)
  {
    this.samplingRate = samplingRate;
  }

  public final int getChannels()
  {
    return channels;
  }

  public final void setChannels(int channels)
  {
    this.channels = channels;
  }

  public final int getBitsPerSample()
  {
    return bitsPerSample;
  }

  public final void setBitsPerSample(int bitsPerSample)
  {
    this.bitsPerSample = bitsPerSample;
  }

  /**
   * 
   * @return The encoding format for the sound.
   */
  public final SoundEncodingFormat getEncodingFormat()
  {
    return encodingFormat;
  }

  public final void setEncodingFormat(SoundEncodingFormat encodingFormat)
  {
    this.encodingFormat = encodingFormat;
  }

  public final ImageInputStream getDataStream()
  {
    return dataStream;
  }

  public final void setDataStream(ImageInputStream soundDataStream)
  {
    this.dataStream = soundDataStream;
  }

  @AtalaInternal
  public static Sound fromMLPdfSoundStream(SoundObject ss)
  {
    // Starts from a default Sound and goes through the setters, so every field is overwritten with
    // the value read from ss.
    Sound s = new Sound();

    s.setSamplingRate(ss.getR());
    s.setChannels(ss.getC());
    s.setBitsPerSample(ss.getB());
    s.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(ss.getE()));
    s.setDataStream(ss.buildDecodableStream().toImageInputStream());

    return s;
  }

  @AtalaInternal
  public SoundObject toMLPdfSoundStream()
  {
    // Allocates a fresh SoundObject and delegates to the static overload that fills it.
    SoundObject so = new SoundObject();
    toMLPdfSoundStream(this, so);
    return so;
  }

  @AtalaInternal
  public static void toMLPdfSoundStream(Sound s, SoundObject so)
  {
    // The encoding format must be non-null here, because the conversion is called as a method on
    // it.
    so.setR(s.getSamplingRate());
    so.setC(s.getChannels());
    so.setB(s.getBitsPerSample());
    so.setE(s.getEncodingFormat().toMLSoundEncodingFormat());
    so.setStream(s.getDataStream());
  }
  
  @Override
  public RepairContext makeRepairContext(Object arg) {
    // The argument is ignored, and every call gets a new empty context.
    return new RepairContext();
  }
  
  @Override
  public void validate(ProblemList problems, RepairContext context) {
    // Each failing check adds its own RepairAction, so one sound can yield up to four problems;
    // for example, zero channels and a null stream give two.
    if(getSamplingRate() <= 0) {
      problems.add(new RepairAction(
          this,
          STRINGS[11],
          STRINGS[10],
          PdfRepairConsequences.serious(STRINGS[12]),
          context,
          new SamplingRateRepair(this)
        ));
    }
    if(getChannels() <= 0) {
      problems.add(new RepairAction(
          this,
          STRINGS[7],
          STRINGS[3],
          PdfRepairConsequences.serious(STRINGS[9]),
          context,
          new ChannelsRepair(this)
        ));      
    }
    if(getBitsPerSample() <= 0) {
      problems.add(new RepairAction(
          this,
          STRINGS[5],
          STRINGS[8],
          PdfRepairConsequences.serious(STRINGS[1]),
          context,
          new BitsPerSampleRepair(this)
        ));
    }
    if(getDataStream() == null || !hasData(getDataStream())) {
      problems.add(new RepairAction(
          this,
          STRINGS[4],
          STRINGS[2],
          PdfRepairConsequences.serious(STRINGS[6]),
          context,
          new SoundDataRepair(this)
        ));
    }
  }
  
  private static boolean hasData(ImageInputStream stream) {
    try {
      // ImageInputStream.length returns -1 when the length is unknown, so such a stream counts as
      // having no data, as does an empty one or one whose length query throws.
      return stream.length() > 0;
    } catch(IOException ex) {
      return false;
    }
  }

  public static Sound fromWavReader(WavReader reader) {
    // Each nested check must pass, or the method falls through to return null; for example, 44100
    // Hz 16-bit stereo PCM is rejected on the sampling rate alone.
    if(reader.getCompression() == WavCompression.PCM ||
       reader.getCompression() == WavCompression.MULAW ||
       reader.getCompression() == WavCompression.ALAW) {
      if(reader.getChannels() == 1 ||
         reader.getChannels() == 2) {
        if(reader.getBitsPerSample() == 8 ||
           reader.getBitsPerSample() == 16) {
          if(reader.getSamplingRate() == 8000 ||
             reader.getSamplingRate() == 11025 ||
             reader.getSamplingRate() == 22050) {
            ImageInputStream wavStream = reader.getDataStream();
            // A format that passes every check but has no data stream also yields null, not a
            // Sound without data.
            if(wavStream == null)
              return null;
            Sound pdfSound = new Sound();
            pdfSound.setDataStream(wavStream);
            pdfSound.setBitsPerSample(reader.getBitsPerSample());
            pdfSound.setChannels(reader.getChannels());
            pdfSound.setEncodingFormat(toEncodingFormat(reader.getCompression()));
            pdfSound.setSamplingRate(reader.getSamplingRate());
            return pdfSound;
          }
        }
      }
    }
    return null;
  }

  private static SoundEncodingFormat toEncodingFormat(WavCompression wavCompression) {
    // Only PCM, ALAW and MULAW have a mapping, and fromWavReader filters out all other
    // compressions before calling, so from there the default branch is not reached.
    switch(wavCompression) {
    case PCM:
      return SoundEncodingFormat.RAW;
    case ALAW:
      return SoundEncodingFormat.ALAW;
    case MULAW:
      return SoundEncodingFormat.MULAW;
    default:
      throw new IllegalArgumentException(STRINGS[0]);
    }
  }
  
  private static final long serialVersionUID = 1L;

  private static final String[] STRINGS;

  // Decodes the validation and error message texts
  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      // Each character is XORed with a key chosen by its index modulo 5, cycling through five
      // fixed values, and the decoded string is interned.
      for (int k = 0; k < chars.length; k++) {
        int key;
        switch (k % 5) {
        case 0:
          key = 26;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 35;
          break;
        }
        chars[k] = (char) (chars[k] ^ key);
      }
      STRINGS[n] = new String(chars).intern();
    }
  }
  
}
