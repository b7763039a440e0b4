/*
 * Builds the whole LZW stream in one pass over the data. encode grows a table of byte strings and
 * emits the code of the longest known prefix each time a string is new. writeCode packs the
 * variable-width codes into bytes through bitBuffer and bitCount, which encode resets so that each
 * call starts a fresh stream.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Compresses the bytes with LZW as /LZWDecode reads it with its default EarlyChange 1: codes of 9
 * to 12 bits, most significant bit first, 256 to clear the table and 257 for the end of data.
 */
public class MLPushWriteStreamLZW extends EncodeAtEndStage
{
    private static final int CLEAR = 256;
    private static final int END = 257;

    private ByteArrayOutputStream out;
    private int bitBuffer;
    private int bitCount;

    @Override
    protected byte[] encode(byte[] data)
    {
        out = new ByteArrayOutputStream();
        bitBuffer = 0;
        bitCount = 0;
        // Keys are the prefix code shifted left 8 bits, joined with the next byte. Codes stay
        // below 4096, so every key is distinct.
        HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
        int next = 258;
        writeCode(CLEAR, 9);
        int prefix = -1;
        for (byte b : data)
        {
            int c = b & 0xFF;
            if (prefix < 0)
            {
                prefix = c;
                continue;
            }
            Integer code = table.get((prefix << 8) | c);
            if (code != null)
            {
                prefix = code;
                continue;
            }
            // The prefix is written at the width for the last code assigned. At next 258 that is 9
            // bits; once next reaches 512, the width for 511 is 10 bits.
            writeCode(prefix, widthFor(next - 1));
            table.put((prefix << 8) | c, next++);
            // After code 4095 is assigned, the clear code goes out at 12 bits and numbering
            // restarts at 258, so the codes that follow are 9 bits wide again.
            if (next == 4096)
            {
                writeCode(CLEAR, 12);
                table.clear();
                next = 258;
            }
            prefix = c;
        }
        // Empty data writes no prefix, leaving only the clear and end codes.
        if (prefix >= 0)
            writeCode(prefix, widthFor(next - 1));
        // the reader takes the code for the end as the next entry's and widens one entry early
        writeCode(END, widthFor(next));
        // Leftover bits are shifted to the top of a final byte, with zero bits below. For empty
        // data the clear and end codes give three bytes: 0x80, 0x40, 0x40.
        if (bitCount > 0)
            out.write(bitBuffer << (8 - bitCount));
        return out.toByteArray();
    }

    /**
     * The width of the codes written while the table holds that many entries.
     */
    private static int widthFor(int entries)
    {
        if (entries >= 2047)
            return 12;
        if (entries >= 1023)
            return 11;
        if (entries >= 511)
            return 10;
        return 9;
    }

    private void writeCode(int code, int width)
    {
        // Fewer than 8 pending bits stay in bitBuffer between calls, so a 12-bit code always fits
        // in the int. Each whole byte is taken from the top and then masked off. For example,
        // writing 256 at 9 bits from empty emits 0x80 and keeps one 0 bit.
        bitBuffer = (bitBuffer << width) | code;
        bitCount += width;
        while (bitCount >= 8)
        {
            out.write(bitBuffer >> (bitCount - 8));
            bitCount -= 8;
            bitBuffer &= (1 << bitCount) - 1;
        }
    }
}
