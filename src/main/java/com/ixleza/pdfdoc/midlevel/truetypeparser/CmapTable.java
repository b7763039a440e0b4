/*
 * fromStream keeps the first format 4 subtable among platform 0 or platform 3 encodings 0 and 1,
 * copying its segment arrays into fields, and mapToGlyphID searches them. With no such subtable
 * the arrays stay empty and every character maps to 0. Offsets are taken from the stream position
 * at entry, which must be the table start.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The character to glyph index mapping table ('cmap'). Reads the first Unicode or Windows
 * symbol subtable in segment mapping format (format 4).
 */
public class CmapTable {
    public char version, numTables;
    private char[] endCode = new char[0], startCode = new char[0], idRangeOffset = new char[0], glyphIdArray;
    private short[] idDelta;

    /**
     * Maps a character to its glyph id.
     *
     * @return The glyph id, or 0 (the missing glyph) if the font has none for it.
     */
    public int mapToGlyphID(char ch) {
        int segCount = endCode.length;
        for (int i = 0; i < segCount; i++) {
            // Segments are sorted by end code, so the first end at or above ch marks the only
            // segment that could hold it.
            if (ch > endCode[i])
                continue;
            if (ch < startCode[i])
                return 0;
            if (idRangeOffset[i] == 0)
                return (ch + idDelta[i]) & 0xFFFF;
            // idRangeOffset counts bytes from its own entry, and glyphIdArray directly follows
            // that array, so half the offset minus the entries left (segCount - i) indexes
            // glyphIdArray, e.g. segCount 4, i 1, offset 8, ch two past start gives 4 + 2 - 3 = 3.
            int index = idRangeOffset[i] / 2 + (ch - startCode[i]) - (segCount - i);
            if (index < 0 || index >= glyphIdArray.length || glyphIdArray[index] == 0)
                return 0;
            return (glyphIdArray[index] + idDelta[i]) & 0xFFFF;
        }
        return 0;
    }

    public static CmapTable fromStream(ImageInputStream stream) throws IOException {
        CmapTable cmap = new CmapTable();
        long start = stream.getStreamPosition();
        if (!BinaryStreamReader.readType(stream, cmap, "version", "numTables"))
            return null;
        for (int i = 0; i < cmap.numTables; i++) {
            stream.seek(start + 4 + 8 * i);
            int platformID = stream.readUnsignedShort();
            int encodingID = stream.readUnsignedShort();
            long offset = stream.readUnsignedInt();
            if (platformID != 0 && (platformID != 3 || encodingID > 1))
                continue;
            stream.seek(start + offset);
            if (stream.readUnsignedShort() != 4)
                continue;
            int length = stream.readUnsignedShort();
            stream.readUnsignedShort(); // language
            int segCount = stream.readUnsignedShort() / 2;
            stream.skipBytes(6); // searchRange, entrySelector, rangeShift
            cmap.endCode = readChars(stream, segCount);
            stream.skipBytes(2); // reservedPad
            cmap.startCode = readChars(stream, segCount);
            cmap.idDelta = new short[segCount];
            stream.readFully(cmap.idDelta, 0, segCount);
            cmap.idRangeOffset = readChars(stream, segCount);
            // The rest of the subtable after 16 header and pad bytes and four arrays of 2*segCount
            // bytes, e.g. length 64, segCount 4 leaves (64 - 16 - 32) / 2 = 8 entries.
            cmap.glyphIdArray = readChars(stream, Math.max(0, (length - 16 - 8 * segCount) / 2));
            break;
        }
        return cmap;
    }

    private static char[] readChars(ImageInputStream stream, int count) throws IOException {
        char[] values = new char[count];
        stream.readFully(values, 0, count);
        return values;
    }
}
