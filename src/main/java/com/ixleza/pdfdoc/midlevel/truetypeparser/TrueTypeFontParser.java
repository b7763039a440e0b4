/*
 * Reads the header of a TrueType font from an ImageInputStream and exposes what it found. parse
 * must run first: it reads the offset table, the table directory entries and the name table,
 * decodes each name string and keeps the first family, subfamily, full and PostScript name
 * records. The lookup methods then search the stored directory entries. The typed readers seek the
 * same stream to a table's offset, build an object through a static factory found by reflection,
 * and put the stream back where it was. Every message and tag text comes from a static string
 * table built once at class load.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeFontParser {
    /**
     * Null until parse reads an offset table; checkParsed uses this as the sign that parse has
     * run.
     */
    private OffsetTable offsetTable;
    /**
     * Filled in file order by parse; the getter returns this same list, so a later parse clears
     * what callers already hold.
     */
    private TableDirectoryList tableDirectories = new TableDirectoryList();
    private TTTableEntry nameDirectory = null;
    private NameTableHeader nameTableHeader = null;
    private NameRecordList nameRecords = new NameRecordList();
    
    /**
     * Each of these four holds the first record in name-table order with platform 1 or 3 and name
     * ID 1, 2, 4 or 6 respectively; a later match never replaces it.
     */
    private NameRecord fontFamily;
    private NameRecord fontSubfamily;
    private NameRecord fontFullName;
    private NameRecord fontPostScriptNameRecord;
    
    public final OffsetTable getOffsetTable() {
        return offsetTable;
    }
    
    public final TableDirectoryList getTableDirectories() {
        return tableDirectories;
    }
    
    public final TTTableEntry getNameDirectory() {
        return nameDirectory;
    }
    
    public final NameTableHeader getNameTableHeader() {
        return nameTableHeader;
    }
    
    public final NameRecordList getNameRecords() {
        return nameRecords;
    }
    
    public final NameRecord getFontFamily() {
        return fontFamily;
    }
    
    public final NameRecord getFontSubfamily() {
        return fontSubfamily;
    }
    
    public final NameRecord getFontFullName() {
        return fontFullName;
    }
    
    public final NameRecord getFontPostScriptNameRecord() {
        return fontPostScriptNameRecord;
    }

    /**
     * Picks one of two charset names from the string table by the unicode flag; a charset the
     * runtime does not support becomes an IllegalArgumentException.
     */
    private static String decodeName(byte[] buffer, boolean unicode) {
        try {
            return new String(buffer, unicode ? strings[1] : strings[0]);
        }
        catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(strings[2]);
        }
    }

    /**
     * Clears the lists in place rather than replacing them, so one parser can parse several
     * streams in turn.
     */
    private void reset() {
        offsetTable = null;
        tableDirectories.clear();
        nameRecords.clear();
        nameDirectory = null;
        nameTableHeader = null;
        fontFamily = null;
        fontSubfamily = null;
        fontFullName = null;
        fontPostScriptNameRecord = null;
    }

    /**
     * Returns false, leaving whatever was read so far, when a structure cannot be read or the
     * version is not 1.0; true means every name record was read and decoded.
     */
    public boolean parse(ImageInputStream stream) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(strings[15]);
        
        reset();
        // Offsets in the font are absolute, so reading starts from byte zero whatever position the
        // stream had.
        stream.seek(0L);

        offsetTable = OffsetTable.fromStream(stream);
        
        if (offsetTable == null)
            return false;

        if (offsetTable.majorVersion != 1 || offsetTable.minorVersion != 0)
            return false;

        // Step over the offset table by setting the stream position to where
        // the next things should be (tableDirectories)
        stream.seek(12L);

        TTTableEntry entry;
        
        // Directory entries follow one another, so each read leaves the stream at the next entry.
        for (int i = 0; i < offsetTable.tableCount; i++) {
            entry = TTTableEntry.fromStream(stream);
            
            if (entry==null)
                return false;
            
            // If more than one entry reports itself as the name entry, the last one wins.
            if (entry.isNameEntry())
                nameDirectory = entry;

            // Add the entry to the list
            tableDirectories.add(entry);
        }

        
        if (nameDirectory == null)
            return false;

        // Name records follow the name table header directly, so the loop below reads them
        // sequentially from here.
        stream.seek(nameDirectory.offset);
        
        // Now, read the nametable stuff
        nameTableHeader = NameTableHeader.fromStream(stream);
        if (nameTableHeader == null)
            return false;

        NameRecord nr = null;
        byte[] buff = null;
        boolean unicode;
        long currentPos;

        for (int i = 0; i < nameTableHeader.nrCount; i++) {
            nr = NameRecord.fromStream(stream);
            nameRecords.add(nr);
            
            if (nr == null)
                return false;
            
            // Remembered so the next record can be read after jumping out to this record's string.
            currentPos = stream.getStreamPosition();
            // The string starts at the name table offset plus the storage offset plus the record's
            // own offset; for example 1000 + 54 + 10 puts it at byte 1064.
            stream.seek((nameDirectory.offset & ~0L) + (nr.stringOffset & ~0L) + (nameTableHeader.storageOffset & ~0L));

            buff = new byte[nr.stringLength];
            // A short read, such as a length running past the end of the stream, makes parse
            // return false.
            if (stream.read(buff, 0, buff.length) != buff.length)
                return false;

            // Platform 0, and platform 3 with encoding 1, select the unicode decoding
            unicode = false;

            if (nr.platformID == 0
                    || ((nr.platformID == 3) && (nr.encodingID == 1))) {
                unicode = true;
            }

            nr.value = decodeName(buff, unicode);
            
            if (fontFamily == null
                    && (nr.platformID == 0x01 || nr.platformID == 0x03)
                    && nr.nameID == 0x01)
                fontFamily = nr;

            if (fontSubfamily == null
                    && (nr.platformID == 0x01 || nr.platformID == 0x03)
                    && nr.nameID == 0x02)
                fontSubfamily = nr;

            if (fontFullName == null
                    && (nr.platformID == 0x01 || nr.platformID == 0x03)
                    && nr.nameID == 0x04)
                fontFullName = nr;

            if (fontPostScriptNameRecord == null
                    && (nr.platformID == 0x01 || nr.platformID == 0x03)
                    && nr.nameID == 0x06)
                fontPostScriptNameRecord = nr;

            // Returning to the saved position keeps the next NameRecord read aligned with the
            // record array.
            stream.seek(currentPos);
        }

        return true;
    }

    public TTTableEntry getTableDirectory(String tableDirectoryTag) {
        if (tableDirectoryTag == null)
            throw new IllegalArgumentException(strings[17]);
        
        // Tags must be exactly four characters; the match below is an exact, case-sensitive string
        // comparison.
        if (tableDirectoryTag.length() != 4)
            throw new IllegalArgumentException(strings[16]);
            
        checkParsed();

        // Linear scan in file order; the first entry whose tag matches wins, and null means the
        // tag is absent.
        for (TTTableEntry entry : tableDirectories) {
            if (entry.tagString.equals(tableDirectoryTag)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * offsetTable is set as soon as it is read, so a parse that returned false later still passes
     * this check.
     */
    private void checkParsed() {
        if (offsetTable == null)
            throw new IllegalArgumentException(strings[34]);
    }

    public boolean containsTableDirectory(String tableDirectoryTag) {
        return getTableDirectory(tableDirectoryTag) != null;
    }

    /**
     * Stops at the first absent tag and returns true for an empty argument list; each tag is
     * validated, so a null or wrong-length tag throws.
     */
    public boolean containsAllTableDirectories(String... tableDirectoryTags) {
        for (String curTag : tableDirectoryTags) {
            if (!containsTableDirectory(curTag))
                return false;
        }

        return true;
    }
    
    /**
     * Calls a public static method on cls, named by a string-table entry and taking an
     * ImageInputStream, with the stream positioned at the table's offset.
     */
    public <T> T getTableDirectoryAs(ImageInputStream stream, String tableDirectoryTag, Class<T> cls) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(strings[12]);
        
        checkParsed();
        
        TTTableEntry tableEntry = getTableDirectory(tableDirectoryTag);
        
        if (tableEntry == null)
            throw new IllegalArgumentException(strings[9] + tableDirectoryTag);
        
        long originalPosition = stream.getStreamPosition();

        try {
            stream.seek(tableEntry.offset);
            // getMethod throws NoSuchMethodException when no such public method exists; the catch
            // below rewraps it.
            Method method = cls.getMethod(strings[8], ImageInputStream.class);
            
            if (method == null)
                throw new IllegalArgumentException(strings[11] + cls.getName());
            
            // Invoked with a null receiver, so the factory must be static.
            Object obj = method.invoke(null, stream);
            
            // Compares classes exactly, so an instance of a subclass of cls is rejected as well.
            if (obj.getClass() != cls)
                throw new IllegalArgumentException(strings[4] + cls.getName() + strings[7] + obj.getClass().getName());
            
            return cls.cast(obj);
        } catch (NoSuchMethodException ex) {
            // Each reflection failure becomes an IllegalArgumentException carrying the class name
            // and the cause's message.
            throw new IllegalArgumentException(strings[10] + cls.getName() + strings[6] + ex.getMessage());
        } catch (InvocationTargetException ex) {
            throw new IllegalArgumentException(strings[5] + cls.getName() + strings[3] + ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new IllegalArgumentException(strings[14] + cls.getName() + strings[13] + ex.getMessage());
        } finally {
            // Runs on success and on every exception, so callers get the stream back at the
            // position they passed in.
            stream.seek(originalPosition);
        }
    }

    /**
     * Reads two tables through getTableDirectoryAs, then passes a third table's directory entry,
     * the header's metric count and the profile's glyph count to the HorizontalMetrics
     * constructor.
     */
    public HorizontalMetrics getHorizontalMetrics(ImageInputStream stream) throws IOException {
        HorizontalHeader header = getTableDirectoryAs(stream, strings[22], HorizontalHeader.class);
        
        if (header == null)
            return null;

        MaximumProfile profile = getTableDirectoryAs(stream, strings[24], MaximumProfile.class);
        
        if (profile == null)
            return null;
        
        TTTableEntry entry = getTableDirectory(strings[23]);
        
        if (entry == null)
            return null;
        
        return new HorizontalMetrics(stream, entry, header.numberOfHMetrics, profile.numGlyphs);
    }
    
    /**
     * Combines the font header's index format, the maximum profile's glyph count and a third
     * table's directory entry to build TTGlyphLocations.
     */
    public TTGlyphLocations getGlyphLocations(ImageInputStream stream) throws IOException {
        FontHeader fontHeader = getTableDirectoryAs(stream, strings[19], FontHeader.class);
        
        if (fontHeader == null)
            return null;
        
        MaximumProfile maximumProfile = getTableDirectoryAs(stream, strings[21], MaximumProfile.class);
        
        if (maximumProfile == null)
            return null;
        
        TTTableEntry locaTable = getTableDirectory(strings[18]);
        
        if (locaTable == null)
            return null;

        // Format 0 passes true and format 1 passes false to the factory; any other value throws
        // below.
        if (fontHeader.indexToLocFormat == 0) {
            return TTGlyphLocations.fromStream(stream, locaTable, maximumProfile.numGlyphs, true);
        }
        
        if (fontHeader.indexToLocFormat == 1) {
            return TTGlyphLocations.fromStream(stream, locaTable, maximumProfile.numGlyphs, false);
        }
        
        throw new IllegalArgumentException(strings[20] + fontHeader.indexToLocFormat);
    }
    
    /**
     * Builds a multi-line text of the parsed state with a newline after each labelled value but
     * the last; null fields print as "null" through StringBuilder.append(Object).
     */
    String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[28]);
        sb.append(strings[32]);
        sb.append(fontFamily);
        sb.append("\n");
        sb.append(strings[26]);
        sb.append(fontSubfamily);
        sb.append("\n");
        sb.append(strings[31]);
        sb.append(fontFullName);
        sb.append("\n");
        sb.append(strings[30]);
        sb.append(offsetTable);
        sb.append("\n");
        sb.append(strings[25]);
        sb.append(tableDirectories);
        sb.append("\n");
        sb.append(strings[33]);
        sb.append(nameDirectory);
        sb.append("\n");
        sb.append(strings[29]);
        sb.append(nameTableHeader);
        sb.append("\n");
        sb.append(strings[27]);
        sb.append(nameRecords);
        
        return sb.toString();
    }

    /**
     * Filled once by the static initializer with the decoded form of each entry below; the callers
     * above depend on fixed indexes.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", ""
        };
        // Sized to match the encoded array, so the loop decodes each entry once.
        String[] ss = new String[35];
        for (int n = 0; n < ss.length; n++) {
            ss[n] = decodeString(encoded[n]);
        }
        strings = ss;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            // The key follows the index mod 5: index 7 gives 7 % 5 = 2 and key 94, and index 5
            // starts the cycle again at 57.
            switch (i % 5) {
            case 0: key = 57; break;
            case 1: key = 50; break;
            case 2: key = 94; break;
            case 3: key = 62; break;
            default: key = 74; break;
            }
            // XOR with the same key twice restores a character, so this routine would also turn
            // plain text back into the encoded form.
            c[i] = (char) (c[i] ^ key);
        }
        // Interned so that equal decoded texts share one instance.
        return new String(c).intern();
    }
}
