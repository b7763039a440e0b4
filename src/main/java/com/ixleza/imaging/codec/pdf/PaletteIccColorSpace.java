/*
 * Writes an indexed PDF colour space built from an image palette: a base colour space, the highest
 * palette index, and a hex string of the palette colours. The base is the attached ICC profile
 * stream when one is set, and a device colour space name otherwise. buildPixelData turns each
 * palette entry into 1, 3 or 4 bytes, with componentsFor choosing the size from the profile's
 * colour space. The profile is optional and is attached after construction through setIccProfile,
 * so it must be set before toStream for the palette to use it.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfHexStringWriter;
import com.ixleza.pdfdoc.midlevel.PdfObjectBase;
import com.ixleza.pdfdoc.midlevel.PdfPropertyContext;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.io.IOException;

class PaletteIccColorSpace
  extends PdfObjectBase
{
    Palette palette;
    final PdfImageWriter owner;
    /**
     * Null means no profile; toStream then writes a device space name, and buildPixelData packs
     * three RGB bytes per entry.
     */
    IccProfileStream iccProfile;
    
    public final IccProfileStream getIccProfile()
    {
        return this.iccProfile;
    }
    
    public final void setIccProfile(IccProfileStream iccProfile)
    {
        this.iccProfile = iccProfile;
    }

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public void toStream(XrefEntry stream, PdfDocumentWriter context)
    {
        try
        {
            if (context.hasReference(this))
            {
                writeReferenceDefinitionBegin(this, stream, context);
            }
            // Output order follows the indexed colour space layout: the name, the base space, the
            // highest index, and then the lookup data, each on its own line.
            context.getWriter().println("");
            context.getWriter().indent();
            writeName(strings[4], stream, context);
            context.getWriter().println();
            // With a profile, the base is written as a reference to the profile stream; without
            // one, a device colour space name is written in its place.
            if (this.iccProfile != null)
            {
                writeReferencedObject(this.iccProfile, stream, context);
            }
            else
            {
                String deviceSpace = "";
                if (this.iccProfile != null && this.iccProfile.getColorProfile() != null)
                {
                    ColorSpace cm = this.iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (cm)
                    {
                        case GRAY:
                            deviceSpace = strings[7];
                            break;
                        case RGB:
                            deviceSpace = strings[6];
                            break;
                        case CMYK:
                            deviceSpace = strings[5];
                            break;
                        default:
                            throw new IllegalArgumentException(strings[3] + cm.toColorSpaceString());
                    }
                }
                else
                {
                    deviceSpace = strings[8];
                }
                writeName(deviceSpace, stream, context);
            }
            
            context.getWriter().println();
            // The highest valid index is the colour count minus one, so a 256-entry palette writes
            // 255.
            PdfObjectBase.writeObject(palette.getColors() - 1, stream, context, new PdfPropertyContext());
            context.getWriter().println();
            writeImageData(stream, context);
            context.getWriter().printlnExdent("");
            if (context.hasReference(this))
            {
                writeReferenceDefinitionEnd(this, stream, context);
            }
        }
        catch (IOException ex) { throw new PdfException(strings[2] + ex.getMessage()); }
        
    }
    
    /**
     * Emits the bytes from buildPixelData as a PDF hex string, which serves as the lookup table of
     * the indexed space.
     */
    private void writeImageData(XrefEntry stream, PdfDocumentWriter context) throws IOException
    {
        byte[] data = buildPixelData();
        PdfHexStringWriter hexString = new PdfHexStringWriter();
        hexString.setData(data);
        hexString.toStream(stream, context);
    }

    private byte[] buildPixelData()
    {
        ColorProfile cp = null;
        if (this.iccProfile != null)
        {
            cp = this.iccProfile.getColorProfile();
        }
        int pixelSize = componentsFor(cp);
        // Entries are packed back to back; a 16-colour palette with a CMYK profile needs 16 × 4 =
        // 64 bytes, and entry i starts at i × 4.
        byte[] pixelData = new byte[palette.getColors() * pixelSize];

        // These scratch arrays are reused for every entry; this works because arraycopy copies
        // their contents out before the next iteration overwrites them.
        byte[] gray = new byte[1];
        byte[] rgb = new byte[3];
        byte[] cmyk = new byte[4];
        for(int i = 0; i < palette.getColors(); i++)
        {
            Color c = palette.getEntry(i);
            byte[] entry = null;
            int offset = i * pixelSize;

            if (pixelSize == 1)
            {
                // The grey byte is the index of the closest entry in a newly built grayscale
                // palette, and a new palette is built for every entry.
                gray[0] = (byte)new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(c);
                entry = gray;
            }
            else if (pixelSize == 3)
            {
                rgb[0] = (byte)c.getR();
                rgb[1] = (byte)c.getG();
                rgb[2] = (byte)c.getB();
                entry = rgb;
            }
            else if (pixelSize == 4)
            {
                // Each CMYK component is cast to a byte, so values above 127 become negative Java
                // bytes but keep their unsigned bit pattern in the output.
                CmykColor cmykColor = new CmykColor(c);
                cmyk[0] = (byte)cmykColor.getC();
                cmyk[1] = (byte)cmykColor.getM();
                cmyk[2] = (byte)cmykColor.getY();
                cmyk[3] = (byte)cmykColor.getK();
                entry = cmyk;
            }
            else
            {
                throw new IllegalArgumentException(strings[0]);
            }
            System.arraycopy(entry, 0, pixelData, offset, entry.length);
        }
        
        return pixelData;
    }
    
    /**
     * Maps the profile colour space to bytes per palette entry: grey gives 1, RGB gives 3 and CMYK
     * gives 4. With no profile it returns 3, and any other colour space throws
     * IllegalArgumentException naming that space.
     */
    private int componentsFor(ColorProfile cp)
    {
        try
        {
            if (cp == null)
            {
                // assume RGB
                return 3;
            }
            switch (cp.getProfileInfo().getColorSpace())
            {
                case GRAY:
                    return 1;
                case RGB:
                    return 3;
                case CMYK:
                    return 4;
            }
            throw new IllegalArgumentException(strings[1] + cp.getProfileInfo().getColorSpace().toColorSpaceString());
        }
        catch (IllegalArgumentException ex) { throw ex; }
    }
    
    /**
     * Starts with no ICC profile; the palette is kept by reference and is read only when toStream
     * runs.
     */
    public PaletteIccColorSpace(PdfImageWriter owner, Palette palette)
    {
        super();
        
        this.owner = owner;
        this.palette = palette;
    }

}
