/*
 * Reads one TrueType glyph record. getGlyphDataStream cuts a glyph's bytes out of the glyf table
 * using consecutive location entries. fromStream reads the contour count, picks the simple or
 * composite subclass by its sign, reads shared header fields and lets the subclass's finish read
 * the rest.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.ByteRangeSlice;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public abstract class TTGlyphData {
    private static final String[] decodedStrings = {
            decode(""), decode(""), decode(""), decode("")
    };

    /** Reverses the XOR encoding of a stored string. */
    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	for (int index = 0; index < chars.length; index++) {
    		int key;
    		switch (index % 5) {
    			case 0:
    				key = 89;
    				break;
    			case 1:
    				key = 8;
    				break;
    			case 2:
    				key = 105;
    				break;
    			case 3:
    				key = 8;
    				break;
    			default:
    				key = 65;
    				break;
    		}
    		chars[index] = (char) (chars[index] ^ key);
    	}
    	return new String(chars).intern();
    }

	public short numberOfContours;

    public short xMin, yMax;
    public short xMax, yMin;

    public static ImageInputStream getGlyphDataStream(ImageInputStream dataStream, TTTableEntry glyfTableEntry, TTGlyphLocations glyphLocations,
    			int glyphIndex) {
		// Each glyph's length is the gap to the next location, so the list holds one more entry
		// than there are glyphs; with 5 locations only indices 0 to 3 are valid.
		if (glyphIndex >= 0 && glyphIndex < glyphLocations.size() - 1) {
			int offset = glyphLocations.get(glyphIndex);
			int nextOffset = glyphLocations.get(glyphIndex + 1);
			// An equal next offset means the glyph has no bytes; a smaller one is inconsistent,
			// and both give null.
			if (offset >= nextOffset)
				return null;
			// Locations are relative to the start of the glyf table, so the table's file offset is
			// added.
			return new ByteRangeSlice(dataStream, glyfTableEntry.offset + offset,
					nextOffset - offset);
		}
		return null;
    }
    
    protected abstract boolean finish(ImageInputStream stm) throws IOException;
    
    public static TTGlyphData fromStream(int glyphId, ImageInputStream stm) throws IOException {
    	TTGlyphData data;
    	short[] numberOfContours = new short[1];
    	if (!BinaryStreamReader.read(stm, numberOfContours)) {
    		return null;
    	}
    	short nc = numberOfContours[0];
    	if (nc >= 0) {
    		data = new TTGlyphDataSimple();
    	}
    	else {
    		data = new TTCompositeGlyphData();
    	}
    	data.numberOfContours = nc;
    	data.glyphId = glyphId;
    	
    	BinaryStreamReader.readType(stm, data, decodedStrings[2] , decodedStrings[3] , decodedStrings[1] , decodedStrings[0] );
    	// The subclass reads its own body; a false result discards the partly read glyph.
    	if (data.finish(stm)) {
    		return data;
    	}
    	return null;
    }
    
    public int glyphId;
}
