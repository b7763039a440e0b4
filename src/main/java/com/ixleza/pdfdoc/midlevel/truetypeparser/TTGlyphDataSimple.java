/*
 * Decodes the outline of a simple glyph from the stream, with numberOfContours already set on the
 * record. finish reads, in file order, the contour end points, the instruction bytes and the point
 * flags, then the x and y runs, which readCoordinates turns from deltas into absolute values using
 * the flags.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A simple glyph: contour end points, instructions, point flags and absolute coordinates.
 */
public class TTGlyphDataSimple extends TTGlyphData {
    public char[] endPtsOfContours;
    public byte[] instructions;
    public byte[] flags;
    public short[] xCoordinates, yCoordinates;

    @Override
    protected boolean finish(ImageInputStream stm) throws IOException {
        try {
            endPtsOfContours = new char[numberOfContours];
            // Each end point is read as an unsigned 16-bit value in the stream's byte order.
            stm.readFully(endPtsOfContours, 0, numberOfContours);
            instructions = new byte[stm.readUnsignedShort()];
            stm.readFully(instructions);
            // The point count is one more than the last end point; for example, end points 3 and 7
            // give 8 points. With no contours there are no points.
            int points = numberOfContours == 0 ? 0 : endPtsOfContours[numberOfContours - 1] + 1;
            flags = new byte[points];
            for (int i = 0; i < points; i++) {
                byte flag = stm.readByte();
                flags[i] = flag;
                // A repeat flag is followed by a count of extra copies of that flag; the i + 1 <
                // points test keeps copies from running past the last point.
                if ((flag & 0x08) != 0) // REPEAT_FLAG
                    for (int repeat = stm.readUnsignedByte(); repeat > 0 && i + 1 < points; repeat--)
                        flags[++i] = flag;
            }
            // All x data comes before all y data in the stream, so x must be read first.
            xCoordinates = readCoordinates(stm, 0x02, 0x10);
            yCoordinates = readCoordinates(stm, 0x04, 0x20);
            return true;
        }
        catch (EOFException ex) {
            // If the stream ends early the result is false, and the fields keep what was read up
            // to that point.
            return false;
        }
    }

    /**
     * Reads one coordinate axis; shortFlag marks a one-byte delta, sameFlag its sign (or a repeated value).
     */
    private short[] readCoordinates(ImageInputStream stm, int shortFlag, int sameFlag) throws IOException {
        short[] values = new short[flags.length];
        int value = 0;
        for (int i = 0; i < flags.length; i++) {
            int flag = flags[i];
            // A set short flag means a one-byte delta, positive when sameFlag is set. Otherwise a
            // set sameFlag repeats the value and a clear one reads a signed 16-bit delta. For
            // example, deltas +10 then -3 give 10 and 7.
            if ((flag & shortFlag) != 0)
                value += (flag & sameFlag) != 0 ? stm.readUnsignedByte() : -stm.readUnsignedByte();
            else if ((flag & sameFlag) == 0)
                value += stm.readShort();
            values[i] = (short) value;
        }
        return values;
    }
}
