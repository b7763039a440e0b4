package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the tables of a true type font from a stream.
 */
@AtalaInternal
public class TrueTypeFont {
    /**
     * Parser instance used for reading the table directories.
     */
    private TrueTypeFontParser parser;

    /**
     * Font header table.
     */
    private FontHeader head;
    /**
     * Horizontal header table.
     */
    private HorizontalHeader hhead;
    /**
     * Horizontal metric table containing all the required information for
     * width calculations.
     */
    private HorizontalMetrics hmtx;
    /**
     * Mapping object used to translate from character unicode values into
     * font glyph-ids (character mapping).
     */
    private CmapTable cmap;
    /**
     * Windows specific mapping fields and information.
     */
    private Os2Table os2;
    /**
     * Postscript specific information.
     */
    private PostTable post;
    /**
     * Information about the fonts general characteristics.
     */
    private MaximumProfile maxp;

    /**
     * Flag indicating whether or not the font context is a true type
     * font file.
     */
    private boolean trueType;
    /**
     * Flag indicating whether or not the font context is a postscript
     * font file.
     */
    private boolean postScript;

    /**
     * Constructs a new true type font instance from the provided stream.
     * The stream must be seekable.
     *
     * @param stream The stream to read font data from.
     */
    public TrueTypeFont(ImageInputStream stream) {
        if (stream == null)
            throw new IllegalArgumentException(strings[20]);

        try {
            parser = new TrueTypeFontParser();
            if (!parser.parse(stream)) {
                throw new PdfException(strings[11]);
            }

            if (!parser.containsAllTableDirectories(strings[18],
                                                    strings[15],
                                                    strings[16],
                                                    strings[1],
                                                    strings[9],
                                                    strings[5],
                                                    strings[10])) {
                throw new PdfException(strings[13]);
            }

            head = getRequiredTable(parser, stream, strings[7], FontHeader.class);
            //Get the character -> glyph-id mapping so we know how to address an actual glyph...
            cmap = getRequiredTable(parser, stream, strings[3], CmapTable.class);

            hhead = getRequiredTable(parser, stream, strings[17], HorizontalHeader.class);
            hmtx = parser.getHorizontalMetrics(stream);
            if (hmtx == null)
                throw new PdfException(strings[6]);

            os2 = getRequiredTable(parser, stream, strings[14], Os2Table.class);
            maxp = getRequiredTable(parser, stream, strings[2], MaximumProfile.class);

            post = getRequiredTable(parser, stream, strings[8], PostTable.class);

            //We put the stream back to the start...
            stream.seek(0);

            trueType = parser.containsTableDirectory(strings[4]);
            postScript = parser.containsTableDirectory(strings[12]);
        }
        catch (IOException ex) {
            PdfErrors.exception(strings[19], ex);
        }
    }

    private static <T> T getRequiredTable(TrueTypeFontParser parser, ImageInputStream stream, String directoryName, Class<T> clazz) throws IOException{
        T result = parser.getTableDirectoryAs(stream, directoryName, clazz);

        if (result == null)
            throw new PdfException(String.format(strings[0], directoryName));

        return result;
    }

    /**
     * Converts the provided value into a value compatible within the pdf font type
     * definition.
     *
     * @param value The value to convert.
     * @return The converted version of the value.
     */
    public double toPdfFontSpaceUnits(int value) {
        //Calculate scale factor required to scale units-per-em to 1000..
        if (head.unitsPerEm == 1000)
            return value;

        return (value * 1000.0d) / head.unitsPerEm;
    }

    /**
     * Converts the provided value into a value compatible within the pdf font type
     * definition.
     *
     * @param value The value to convert.
     * @return The converted version of the value.
     */
    public double toPdfFontSpaceUnits(double value) {
        //Calculate scale factor required to scale units-per-em to 1000..
        if (head.unitsPerEm == 1000)
            return value;

        return (value * 1000.0d) / head.unitsPerEm;
    }

    public int mapToGlyphId(char ch) {
        int result;

        //Before attempting to lookup the glyph-id, we need to check the ranges to see
        //if the character is supported by our font instance.
        if (ch < os2.usFirstCharIndex || ch > os2.usLastCharIndex) {
            result = 0; //Default glyph, reserved.
        }
        else {
            result = cmap.mapToGlyphID(ch);
        }

        return result;
    }

    public double charWidth(char ch) {
        int glyphId = mapToGlyphId(ch);
        if (glyphId < hmtx.hMetrics.length)
            return hmtx.hMetrics[glyphId].advanceWidth;

        //If the glyph doesn't have an advance width defined, we use the last one..
        return hmtx.hMetrics[hmtx.hMetrics.length - 1].advanceWidth;
    }

    /**
     * Generates the width in units compatible with Pdf font definitions for the provided character.
     *
     * @param ch The character to find the width for.
     * @return Returns the width of the character in pdf units.
     */
    public double pdfFontSpaceCharWidth(char ch) {
        return toPdfFontSpaceUnits(charWidth(ch));
    }

    /**
     * Returns the parser that provides the table directories.
     *
     * @return The true type font parser.
     */
    public final TrueTypeFontParser getParser() {
        return parser;
    }

    /**
     * Return the fonts global header data.
     *
     * @return The font header data.
     */
    public final FontHeader getHead() { return head;}

    /**
     * Returns the horizontal header table.
     */
    public final HorizontalHeader getHhead() { return hhead; }

    /**
     * Return the fonts horizontal metrics data which can be used to determine
     * the width of each character glyph.
     */
    public final HorizontalMetrics getHmtx() {return hmtx; }

    /**
     * The cmap table can be used to convert a character into a glyph-id (glyph index
     * inside the font file) for use in metric tables, etc..
     */
    public final CmapTable getCmap() { return cmap; }

    /**
     * Return windows specific font information.
     *
     * @return The tables windows specific font directory information.
     */
    public final Os2Table getOs2() { return os2; }

    /**
     * Return the postscript specific font information.
     *
     * @return The tables postscript specific font directory information.
     */
    public final PostTable getPost() { return post; }

    /**
     * Gets the maximum profile information for the true type font file.
     *
     * @return The maximum profile.
     */
    public final MaximumProfile getMaxp() { return maxp; }

    /**
     * Indicates whether this font is a true type font file.
     * @return Returns true if the font has a true type tag.
     */
    public final boolean isTrueType() { return trueType; }

    public final boolean isPostScript() { return postScript; }

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);
    }

    /**
     * Reverses the XOR encoding of the string table entries.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
