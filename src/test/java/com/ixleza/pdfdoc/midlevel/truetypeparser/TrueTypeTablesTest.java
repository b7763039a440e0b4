/*
 * Reads a real TrueType font from disk table by table and checks the results against Java's font
 * engine and against the tables' own invariants. open() reads the offset table and the table
 * directory into a tag-keyed map; each test then seeks the one shared stream to a table's offset
 * and calls that table's fromStream. The first test also builds a TrueTypeFont without running its
 * constructor and sets the parsed tables into it by reflection, so its lookups can be checked
 * against a narrowed character range. The glyph test slices glyf through loca and finishes simple
 * and composite glyph reads after filling their header fields by hand.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reads the tables of a TrueType font installed on this machine. The parser's own entry points
 * (parse, getTableDirectoryAs) stop at hidden strings (name charsets, table tags, reader method name),
 * so the tables are read the way they hand on to them: by fromStream at each table's offset.
 */
class TrueTypeTablesTest {
    private File file;
    /**
     * One stream serves every read; at() moves its position, so each fromStream must follow its
     * seek directly.
     */
    private ImageInputStream stream;
    /**
     * Directory entries keyed by tag; a duplicate tag would keep the later entry.
     */
    private final Map<String, TTTableEntry> entries = new HashMap<>();

    /** A glyf-based TrueType font (sfnt version 1.0) under the system or JDK font folders. */
    private static File findFont() throws IOException {
        // System fonts are searched first, then the JDK's own font folder; the first folder
        // holding a match wins.
        for (Path dir : new Path[] { Paths.get("/usr/share/fonts"), Paths.get(System.getProperty("java.home"), "lib", "fonts") }) {
            if (!Files.isDirectory(dir))
                continue;
            try (Stream<Path> paths = Files.walk(dir)) {
                // Within one folder, DejaVuSans.ttf sorts first (false before true) and is taken
                // if it passes the version check; otherwise the first passing file in walk order
                // is used.
                Optional<Path> font = paths.filter(p -> p.toString().toLowerCase().endsWith(".ttf"))
                        .sorted((a, b) -> Boolean.compare(!a.endsWith("DejaVuSans.ttf"), !b.endsWith("DejaVuSans.ttf")))
                        .filter(TrueTypeTablesTest::isTrueType).findFirst();
                if (font.isPresent())
                    return font.get().toFile();
            }
        }
        // fail throws, so nothing is ever returned; its generic return type lets it stand as a
        // File.
        return fail("no TrueType font under /usr/share/fonts or the JDK's lib/fonts");
    }

    private static boolean isTrueType(Path path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path.toFile()))) {
            // Only the sfnt version 1.0 marker is accepted; any other first four bytes skip the
            // file.
            return in.readInt() == 0x00010000;
        }
        catch (IOException ex) {
            // An unreadable file, or one shorter than four bytes, counts as not TrueType.
            return false;
        }
    }

    @BeforeEach
    void open() throws IOException {
        file = findFont();
        stream = new FileImageInputStream(file);
        // The directory entries follow the offset table directly, so they are read in sequence
        // without any seek.
        OffsetTable offsetTable = OffsetTable.fromStream(stream);
        assertEquals(1, offsetTable.majorVersion);
        for (int i = 0; i < offsetTable.tableCount; i++) {
            TTTableEntry entry = TTTableEntry.fromStream(stream);
            entries.put(entry.tagString, entry);
        }
        // Checks the entry flag: true for the name table, false for head.
        assertTrue(entries.get("name").isNameEntry());
        assertFalse(entries.get("head").isNameEntry());
    }

    @AfterEach
    void close() throws IOException {
        stream.close();
    }

    private ImageInputStream at(String tag) throws IOException {
        // The offset is held as a signed int; masking with 0xFFFFFFFFL reads it as unsigned, so an
        // offset of 2^31 or more does not turn negative.
        stream.seek(entries.get(tag).offset & 0xFFFFFFFFL);
        return stream;
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass would not be found.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    void glyphIdsAndWidthsMatchTheJavaFontEngine() throws Exception {
        FontHeader head = FontHeader.fromStream(at("head"));
        HorizontalHeader hhea = HorizontalHeader.fromStream(at("hhea"));
        MaximumProfile maxp = MaximumProfile.fromStream(at("maxp"));
        Os2Table os2 = Os2Table.fromStream(at("OS/2"));
        assertNotNull(PostTable.fromStream(at("post")));
        CmapTable cmap = CmapTable.fromStream(at("cmap"));
        // HorizontalMetrics reads numberOfHMetrics full entries and then one left side bearing for
        // each remaining glyph; the count check below relies on that split.
        HorizontalMetrics hmtx = new HorizontalMetrics(stream, entries.get("hmtx"), hhea.numberOfHMetrics, maxp.numGlyphs);
        // Any head table must carry this fixed magic number, so a wrong offset or read order shows
        // up here.
        assertEquals(0x5F0F3CF5, head.magicNumber);
        assertEquals(maxp.numGlyphs, hmtx.hMetrics.length + hmtx.leftSideBearings.length);

        // At a size of unitsPerEm points one font unit equals one point, so Java's advances should
        // equal hmtx widths within the 0.5 tolerance.
        Font font = Font.createFont(Font.TRUETYPE_FONT, file).deriveFont((float) head.unitsPerEm);
        String text = "Aa1?";
        // A null transform means identity; fractional metrics are on so advances are not rounded
        // to whole pixels.
        GlyphVector glyphs = font.createGlyphVector(new FontRenderContext(null, false, true), text);
        for (int i = 0; i < text.length(); i++) {
            int glyphId = cmap.mapToGlyphID(text.charAt(i));
            assertEquals(glyphs.getGlyphCode(i), glyphId);
            assertEquals(glyphs.getGlyphMetrics(i).getAdvance(), hmtx.hMetrics[glyphId].advanceWidth, 0.5);
        }
        // U+FFFF maps to no glyph, so the lookup falls back to glyph 0.
        assertEquals(0, cmap.mapToGlyphID('\uFFFF'));
        assertTrue(os2.usFirstCharIndex <= 'A' && 'z' <= os2.usLastCharIndex);

        // TrueTypeFont's lookups, with the tables its constructor would have read
        TrueTypeFont ttf = (TrueTypeFont) allocate(TrueTypeFont.class);
        // The range is narrowed to A..Z so both edges can be tested with nearby characters.
        os2.usFirstCharIndex = 'A';
        os2.usLastCharIndex = 'Z';
        set(ttf, "os2", os2);
        set(ttf, "cmap", cmap);
        set(ttf, "hmtx", hmtx);
        set(ttf, "head", head);
        assertEquals(cmap.mapToGlyphID('A'), ttf.mapToGlyphId('A'));
        assertNotEquals(0, ttf.mapToGlyphId('Z')); // the last index is inside the range
        // '[' lies just after 'Z' and '@' just before 'A', so both are outside the range and give
        // glyph 0.
        assertEquals(0, ttf.mapToGlyphId('['));
        assertEquals(0, ttf.mapToGlyphId('@'));
        // 'a' is outside the narrowed range, so the test expects the width of glyph 0.
        assertEquals(hmtx.hMetrics[0].advanceWidth, ttf.charWidth('a'));
        // The width is scaled to 1000 units per em: e.g. an advance of 1366 with unitsPerEm 2048
        // gives 1366 * 1000 / 2048, about 667.
        assertEquals(hmtx.hMetrics[cmap.mapToGlyphID('Z')].advanceWidth * 1000.0 / head.unitsPerEm,
                ttf.pdfFontSpaceCharWidth('Z'), 1e-9);
    }

    private static Object allocate(Class<?> type) throws ReflectiveOperationException {
        // Reflection reaches the Unsafe instance, whose allocateInstance makes an object with
        // every field at its default and no constructor run.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }

    @Test
    void glyphDataOfSimpleAndCompositeGlyphs() throws IOException {
        FontHeader head = FontHeader.fromStream(at("head"));
        MaximumProfile maxp = MaximumProfile.fromStream(at("maxp"));
        CmapTable cmap = CmapTable.fromStream(at("cmap"));
        // indexToLocFormat 0 selects short loca offsets; any other value selects long ones.
        TTGlyphLocations loca = TTGlyphLocations.fromStream(stream, entries.get("loca"), maxp.numGlyphs, head.indexToLocFormat == 0);
        TTTableEntry glyf = entries.get("glyf");
        // loca holds one offset more than there are glyphs, the last marking where the final
        // glyph's data end.
        assertEquals(maxp.numGlyphs + 1, loca.size());

        // Space has no outline, so its two loca offsets are equal and no slice is returned; an id
        // equal to numGlyphs is out of range and also gives null.
        assertNull(TTGlyphData.getGlyphDataStream(stream, glyf, loca, cmap.mapToGlyphID(' '))); // no outline
        assertNull(TTGlyphData.getGlyphDataStream(stream, glyf, loca, maxp.numGlyphs));

        ImageInputStream slice = TTGlyphData.getGlyphDataStream(stream, glyf, loca, cmap.mapToGlyphID('A'));
        TTGlyphDataSimple simple = new TTGlyphDataSimple();
        // readHeader fills the ten header bytes by hand; finish reads the rest of the glyph from
        // where the header ended.
        readHeader(simple, slice);
        assertTrue(simple.numberOfContours > 0);
        assertTrue(simple.finish(slice));
        assertTrue(slice.length() - slice.getStreamPosition() < 4); // only padding left
        // The last contour's end point index plus one is the glyph's number of points.
        assertEquals(simple.endPtsOfContours[simple.numberOfContours - 1] + 1, simple.xCoordinates.length);
        for (int i = 0; i < simple.xCoordinates.length; i++) {
            assertTrue(simple.xMin <= simple.xCoordinates[i] && simple.xCoordinates[i] <= simple.xMax);
            assertTrue(simple.yMin <= simple.yCoordinates[i] && simple.yCoordinates[i] <= simple.yMax);
        }

        for (int id = 0; id < maxp.numGlyphs; id++) {
            slice = TTGlyphData.getGlyphDataStream(stream, glyf, loca, id);
            // The first short is numberOfContours; a negative value marks a composite glyph, and
            // readHeader seeks back to 0 before reading it again.
            if (slice == null || slice.readShort() >= 0)
                continue;
            TTCompositeGlyphData composite = new TTCompositeGlyphData();
            readHeader(composite, slice);
            assertTrue(composite.finish(slice));
            assertTrue(slice.length() - slice.getStreamPosition() < 4);
            assertFalse(composite.componentGlyphIds.isEmpty());
            // Every component must name a glyph id inside the font.
            assertTrue(composite.componentGlyphIds.stream().allMatch(c -> c < maxp.numGlyphs));
            return;
        }
        fail("no composite glyph in " + file);
    }

    private static void readHeader(TTGlyphData glyph, ImageInputStream slice) throws IOException {
        // Slice positions start at the glyph's first byte, so seeking to 0 puts the header first.
        slice.seek(0);
        glyph.numberOfContours = slice.readShort();
        glyph.xMin = slice.readShort();
        glyph.yMin = slice.readShort();
        glyph.xMax = slice.readShort();
        glyph.yMax = slice.readShort();
    }
}
