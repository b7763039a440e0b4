/*
 * Converts a pair of hex digits to the byte they form.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Hexadecimal digit helpers.
 */
public final class HexUtil
{
    private HexUtil()
    {
    }

    /**
     * The byte two hex digits stand for, or null when either is no hex digit.
     */
    public static Byte hexToByte(char high, char low)
    {
        int h = Character.digit(high, 16);
        int l = Character.digit(low, 16);
        if (h < 0 || l < 0)
            return null;
        // '4','F' gives 0x4F = 79; 'f','f' gives 255, which the cast turns into -1.
        return Byte.valueOf((byte)((h << 4) | l));
    }
}
