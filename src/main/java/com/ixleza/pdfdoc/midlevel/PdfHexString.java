/*
 * Holds a hex string as its digits and turns them into bytes on demand; its object type is the
 * same STRING type as a literal string.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A parsed hexadecimal string; holds the hex digits between the angle brackets.
 */
public class PdfHexString extends PdfObject
{
    private final String value;

    public PdfHexString(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * The bytes the digits stand for; an odd last digit is followed by 0.
     */
    public final byte[] getBytes()
    {
        // Two digits per byte, rounded up. For "4E6": '4' gives 0x40 and 'E' makes it 0x4E, then
        // '6' gives 0x60, so the bytes are 0x4E, 0x60.
        byte[] data = new byte[(value.length() + 1) / 2];
        for (int i = 0; i < value.length(); i++)
        {
            int digit = Character.digit(value.charAt(i), 16);
            data[i / 2] |= (i % 2 == 0) ? digit << 4 : digit;
        }
        return data;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.STRING;
    }
}
