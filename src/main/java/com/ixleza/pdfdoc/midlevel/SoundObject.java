/*
 * Keeps the four sound parameters as plain fields behind annotated final getters and setters, with
 * no range checks on the values set. Defaults are one channel, 8 bits per sample and RAW encoding.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A sound object (ISO 32000-1 table 294): a stream of sound samples with their sampling rate,
 * channel count, bits per sample and encoding.
 */
public class SoundObject extends PdfObjectBase
{
    /**
     * Starts at 0.0 until setR is called; its annotation alone uses flags 8 rather than 4.
     */
    private double samplingRate;
    private int channels = 1;
    private int bitsPerSample = 8;
    private MLSoundEncodingFormat encoding = MLSoundEncodingFormat.RAW;

    /**
     * The sampling rate, in samples per second.
     */
    @PdfProperty(flags = 8)
    public final double getR()
    {
        return samplingRate;
    }

    public final void setR(double value)
    {
        samplingRate = value;
    }

    /**
     * The number of sound channels.
     */
    @PdfProperty(flags = 4)
    public final int getC()
    {
        return channels;
    }

    public final void setC(int value)
    {
        channels = value;
    }

    /**
     * The number of bits per sample value per channel.
     */
    @PdfProperty(flags = 4)
    public final int getB()
    {
        return bitsPerSample;
    }

    public final void setB(int value)
    {
        bitsPerSample = value;
    }

    /**
     * The encoding format of the sample data.
     */
    @PdfProperty(flags = 4)
    public final MLSoundEncodingFormat getE()
    {
        return encoding;
    }

    public final void setE(MLSoundEncodingFormat value)
    {
        encoding = value;
    }
}
