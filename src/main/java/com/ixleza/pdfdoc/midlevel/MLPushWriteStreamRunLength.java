/*
 * Encodes the whole array in one pass, choosing at each position between a repeat run and a
 * literal block.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.ByteArrayOutputStream;

/**
 * Compresses the bytes with the PackBits run-length coding of /RunLengthDecode: runs of 2 to 128
 * equal bytes as a count byte (257 - n) and the byte, other bytes as a count byte (n - 1) and up
 * to 128 bytes, then 128 for the end of data.
 */
public class MLPushWriteStreamRunLength extends EncodeAtEndStage
{
    @Override
    protected byte[] encode(byte[] data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < data.length)
        {
            int run = 1;
            // A lone byte counts as no run and falls through to the literal branch; runs stop at
            // 128 bytes.
            while (i + run < data.length && run < 128 && data[i + run] == data[i])
                run++;
            if (run > 1)
            {
                out.write(257 - run);
                out.write(data[i]);
                i += run;
                continue;
            }
            int literal = 1;
            // A literal grows until two equal bytes come next, leaving them to start a run. For A
            // A A B C the output is 254 A, then 1 B C, then 128.
            while (i + literal < data.length && literal < 128
                && !(i + literal + 1 < data.length && data[i + literal] == data[i + literal + 1]))
                literal++;
            out.write(literal - 1);
            out.write(data, i, literal);
            i += literal;
        }
        out.write(128);
        return out.toByteArray();
    }
}
