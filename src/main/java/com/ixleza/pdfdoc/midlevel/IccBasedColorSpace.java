package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/*
 * The array describing an icc based colour space:
 * name and a reference to the profile stream.
 */
class IccBasedColorSpace extends PdfObjectWriter
{
    final PdfImage bitmap;
    ColorProfile colorProfile;
    int componentCount;
    ColorspaceType alternate;

    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "" };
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
                    key = 7;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public IccBasedColorSpace(PdfImage bm, ColorProfile profile, ColorspaceType alternateKind, int components)
    {
        super();
        this.bitmap = bm;
        this.colorProfile = profile;
        this.alternate = alternateKind;
        this.componentCount = components;
    }

    @Override
    public void toStream(XrefEntry pdfOut, PdfDocumentWriter context) {

        try {
            ByteArrayImageInputStream profileBytes = new ByteArrayImageInputStream(this.colorProfile.getProfileBytes());
            PdfObjectBase colorSpaceDictionary = new PdfObjectBase(profileBytes);

            //Store the component count and the alternate color space in the profile stream's dictionary.
            try {
                colorSpaceDictionary.getExtraEntries().put("", new PdfNumber(this.componentCount));
                colorSpaceDictionary.getExtraEntries().put(STRINGS[1], this.alternate);
                
                if (context.hasReference(this)) {
                    writeReferenceDefinitionBegin(this, pdfOut, context);
                }
            }

            catch (IOException e) {
                throw e;
            }

            //begin the array and write the color space object
            try {
                context.getWriter().println("");
                context.getWriter().indent();
                writeName(STRINGS[0], pdfOut, context);
                writeReferencedObject(colorSpaceDictionary, pdfOut, context);
                context.getWriter().printlnExdent("");

                if (context.hasReference(this)) {
                    writeReferenceDefinitionEnd(this, pdfOut, context);
                }
            }

            catch (IOException e) {
                throw e;
            }
        }

        catch (IOException e) {
            throw new PdfException(STRINGS[2] + e.getMessage());
        }
    }

    /**
     * 
     * this method returns the alternate color space.
     */
    public final ColorspaceType getAlternate() {
        return this.alternate;
    }

    /**
     * Gets the ColorProfile object written to the stream by the
     * toStream method.
     * 
     * @return the ColorProfile object containing the embedded ICC profile.
     */
    public final ColorProfile getColorProfile() {
        return this.colorProfile;
    }
}
