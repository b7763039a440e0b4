/*
 * finish reads component records from the current stream position: flags and glyph id, then the
 * skipped arguments and transform. It repeats while MORE_COMPONENTS is set, then skips the
 * instructions. An early end of stream returns false and leaves the ids read so far in
 * componentGlyphIds.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A composite glyph: the glyph ids of its components, each placed by offset or transform,
 * then the instructions of the whole glyph.
 */
public class TTCompositeGlyphData extends TTGlyphData {
    public List<Integer> componentGlyphIds = new ArrayList<Integer>();

    @Override
    protected boolean finish(ImageInputStream stm) throws IOException {
        try {
            int flags;
            do {
                flags = stm.readUnsignedShort();
                componentGlyphIds.add(stm.readUnsignedShort());
                // Arguments take two words or two bytes, plus at most one transform checked in
                // flag order, e.g. flags 0x0009 skip 4 + 2 = 6 bytes.
                int skip = (flags & 0x0001) != 0 ? 4 : 2; // ARG_1_AND_2_ARE_WORDS
                if ((flags & 0x0008) != 0) // WE_HAVE_A_SCALE
                    skip += 2;
                else if ((flags & 0x0040) != 0) // WE_HAVE_AN_X_AND_Y_SCALE
                    skip += 4;
                else if ((flags & 0x0080) != 0) // WE_HAVE_A_TWO_BY_TWO
                    skip += 8;
                stm.readFully(new byte[skip]);
            } while ((flags & 0x0020) != 0); // MORE_COMPONENTS
            if ((flags & 0x0100) != 0) // WE_HAVE_INSTRUCTIONS
                stm.readFully(new byte[stm.readUnsignedShort()]);
            return true;
        }
        catch (EOFException ex) {
            return false;
        }
    }
}
