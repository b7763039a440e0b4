/*
 * Holds one quality setting for JPX image encoding, checked once in the constructor and then only
 * readable, because setQuality is private and the constructor is its only caller.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfJpxImageCodecDetails extends PdfImageCodecDetails
{
    private static final String QUALITY_MESSAGE = decode("");

    // Strings are stored XOR-encoded with a repeating five-value mask
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask depends only on i % 5, so the pattern repeats every five characters; index
            // 7 gives 7 % 5 = 2 and is XORed with 14, and an empty input returns an empty string.
            switch (i % 5)
            {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private double quality;
    /**
     * Gets the image quality.
     *
     * @return the quality.
     */
    public final double getQuality()
    {
        return quality;
    }

    private void setQuality(double value)
    {
        quality = value;
    }
    public PdfJpxImageCodecDetails(double quality)
    {
        // Only negative values are rejected, so zero is accepted; NaN also passes because any
        // comparison with NaN is false.
        if (quality < 0)
        {
		throw new IllegalArgumentException(QUALITY_MESSAGE);
        }
		
        setQuality(quality);
    }
}
