/*
 * Writes a PDF Indexed color space array: its name, a base color space, the highest palette index
 * and the color table as a hex string. The base is the referenced ICC-based color space when
 * setIccProfile has supplied one, otherwise a device color space name. The same profile decides
 * whether each table entry holds 1, 3 or 4 bytes, with 3 when there is no profile. When the writer
 * context holds a reference to this object, the array is wrapped in reference definition begin and
 * end markers. setIccProfile therefore has to be called before toStream for the profile to be
 * used.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/*
 * The array describing an indexed colour space:
 * name, base colour space, highest index, colour table.
 */
class IndexedColorSpace extends PdfObjectWriter
{
    /**
     * Null until setIccProfile is called; it decides both the base color space and the entry size.
     */
    IccBasedColorSpace iccProfile;
    /**
     * The palette's color count sets the highest index and the table length.
     */
    Palette palette;
    final PdfImage bitmap;

    private static final String[] STRINGS;

    static {
        // Messages are read by position from this table, so entries must keep their order.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    //Each character is xor-ed with a repeating five value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public IndexedColorSpace(PdfImage bitmap, Palette palette)
    {
        super();
        this.bitmap = bitmap;
        this.palette = palette;
    }

    @Override
    public void toStream(XrefEntry pdfOut, PdfDocumentWriter context) {

        try {
            // Begin and end both test hasReference, so they are written as a pair or not at all.
            if (context.hasReference(this)) {
                writeReferenceDefinitionBegin(this, pdfOut, context);
            }

            //begin the array and write the color space name
            context.getWriter().println("");
            context.getWriter().indent();
            // The name comes first in the array, followed by the base, the highest index and the
            // table.
            writeName(STRINGS[2], pdfOut, context);
            context.getWriter().println();

            //The base color space is either the icc based color space or a device color space.
            if (this.iccProfile != null) {

                // Writes the ICC-based color space as a referenced object rather than inline.
                writeReferencedObject(this.iccProfile, pdfOut, context);
            }

            //Without an icc profile, write a device color space name.
            else {
                String colorSpaceType = "";

                if (this.iccProfile != null && this.iccProfile.getColorProfile() != null) {
                    ColorSpace cs = this.iccProfile.getColorProfile().getProfileInfo().getColorSpace();

                    switch (cs) {
                        case GRAY:
                            colorSpaceType = STRINGS[8];
                            break;

                        case RGB:
                            colorSpaceType = STRINGS[3];
                            break;

                        case CMYK:
                            colorSpaceType = STRINGS[5];
                            break;

                        //ColorSpace is restricted to 1, 3, 4 components.
                        //The supported color spaces are covered in the cases above.
                        default:
                            throw new IllegalArgumentException(STRINGS[7] + cs.toColorSpaceString());
                    }

                    //Write out the color space type.
                    writeName(colorSpaceType, pdfOut, context);
                }
                else {
                    // Without a profile, buildColorTableBytes writes 3 bytes per entry, so this
                    // name is the base those entries are read against.
                    colorSpaceType = STRINGS[4];
                    writeName(colorSpaceType, pdfOut, context);
                }
            }

            // Write the highest index in the color table.
            context.getWriter().println();

            PdfPropertyContext options = new PdfPropertyContext();
            // The highest index is the color count minus one: a 256-color palette writes 255, and
            // an empty palette writes -1 with an empty table.
            writeObject(this.palette.getColors() - 1, pdfOut, context, options);

            context.getWriter().println();

            // The table must follow the highest index to keep the array order.
            writeColorTable(pdfOut, context);

            // Closes the array and undoes the indent added after its opening.
            context.getWriter().printlnExdent("");

            if (context.hasReference(this)) {
                writeReferenceDefinitionEnd(this, pdfOut, context);
            }
        }

        catch (IOException e) {
            // Any IOException while writing is rethrown as a PdfException whose message carries
            // the original one.
            throw new PdfException(STRINGS[6] + e.getMessage());
        }
    }

    private void writeColorTable(XrefEntry pdfOut, PdfDocumentWriter context) throws IOException {

        // The raw bytes are written as a hex string by PdfHexStringWriter.
        byte[] colorTableBytes = buildColorTableBytes();

        //Wrap the color table bytes in a byte stream.
        PdfHexStringWriter colorTableStream = new PdfHexStringWriter();
        colorTableStream.setData(colorTableBytes);

        colorTableStream.toStream(pdfOut, context);
    }

    private byte[] buildColorTableBytes() {
        byte[] colorTable;
        // Scratch buffers are reused for every entry; this is safe because each is copied into the
        // table before the next entry overwrites it.
        byte[] grayEntry = new byte[1];
        byte[] rgbEntry = new byte[3];
        byte[] cmykEntry = new byte[4];

        //The number of components per entry follows the icc profile, RGB when there is none.
        ColorProfile profile = this.iccProfile != null ? this.iccProfile.getColorProfile() : null;
        int componentCount = componentCountFor(profile);

        // The table holds one entry per color, e.g. a 16-color palette with a CMYK profile gives
        // 16 * 4 = 64 bytes.
        colorTable = new byte[this.palette.getColors() * componentCount];

        byte[] componentBytes;

        for (int i = 0; i < this.palette.getColors(); i++) {
            Color col = this.palette.getEntry(i);

            if (componentCount == 1) {
                componentBytes = grayEntry;
                // A new grayscale palette is built for each entry. The stored byte is the index of
                // the gray entry closest to the color.
                Palette grayPalette = new Palette(PaletteType.GRAYSCALE);
                componentBytes[0] = (byte) grayPalette.getClosestPaletteIndex(col);

            } else if (componentCount == 3) {
                componentBytes = rgbEntry;
                // Casting to byte keeps the low 8 bits, so component values up to 255 keep their
                // bit pattern.
                componentBytes[0] = (byte) col.getR();
                componentBytes[1] = (byte) col.getG();
                componentBytes[2] = (byte) col.getB();

            } else if (componentCount == 4) {
                componentBytes = cmykEntry;
                // The palette color is converted to CMYK, and the four channels are stored in C,
                // M, Y, K order.
                CmykColor cmyk = new CmykColor(col);
                componentBytes[0] = (byte) cmyk.getC();
                componentBytes[1] = (byte) cmyk.getM();
                componentBytes[2] = (byte) cmyk.getY();
                componentBytes[3] = (byte) cmyk.getK();

            } else {
                throw new IllegalArgumentException(STRINGS[1]);
            }

            // Entry i starts at i * componentCount, e.g. RGB entry 2 fills bytes 6 to 8.
            System.arraycopy(componentBytes, 0, colorTable, i * componentCount, componentBytes.length);
        }

        return colorTable;
    }

    /**
     * Maps the profile's color space to 1, 3 or 4 components. A null profile gives 3, and any
     * other color space throws with its name in the message.
     */
    private int componentCountFor(ColorProfile profile) {
        int componentCount;

        if (profile == null) {
            componentCount = 3;

        } else {
            ColorSpace colorSpace = profile.getProfileInfo().getColorSpace();
            switch (colorSpace) {
            case GRAY:
                componentCount = 1;
                break;
            case RGB:
                componentCount = 3;
                break;
            case CMYK:
                componentCount = 4;
                break;
            default:
                throw new IllegalArgumentException(STRINGS[0] + profile.getProfileInfo().getColorSpace().toColorSpaceString());
            }
        }

        return componentCount;
    }

    /**
     * Get or set the IccBasedColorSpace object written by the
     * toStream method.
     */
    public final IccBasedColorSpace getIccProfile() {
        return this.iccProfile;
    }

    /**
     * Must be set before toStream runs for the profile to be used as the base and to size the
     * table entries.
     */
    public final void setIccProfile(IccBasedColorSpace iccProfile) {
        this.iccProfile = iccProfile;
    }
}
