/*
 * Writes an ICC colour profile into a PDF document as a stream object whose data is the profile's
 * raw bytes and whose dictionary also carries a component count and an alternate colour space. The
 * owning writer builds it with the profile, alternate and count, and the document writer then
 * calls toStream. toStream emits the object through PdfObjectBase helpers, adding the begin and
 * end reference wrapping only when the context holds a reference to this object.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ColorspaceType;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObjectBase;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.io.IOException;

class IccProfileStream
  extends PdfObjectBase
{
    /**
     * Colour space stored in the stream dictionary next to the profile data, and also returned by
     * getAlternate.
     */
    ColorspaceType alternate;
    ColorProfile colorProfile;
    /**
     * Written as a PdfNumber into the stream dictionary; nothing here checks it against the
     * profile's channel count, so the caller must pass a matching value.
     */
    int componentCount;

    private static final String[] strings = {
        decode(""), decode(""), decode("")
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
                    key = 61;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    final PdfImageWriter owner;
    
    public void toStream(XrefEntry stream, PdfDocumentWriter context)
    {
        try
        {
            // The profile bytes go into an in-memory input stream so that the PdfObjectBase built
            // from it carries them as its stream data.
            ByteArrayImageInputStream iin = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            PdfObjectBase dict = new PdfObjectBase(iin);
            try
            {
                // The dictionary entries are attached before anything is written, so they are
                // included when the dict is emitted below.
                dict.getExtraEntries().put("", new PdfNumber(componentCount));
                dict.getExtraEntries().put(strings[0], this.alternate);
                // The begin and end wrappers use the same hasReference test, so a definition is
                // either fully wrapped or not wrapped at all.
                if (context.hasReference(this))
                {
                    writeReferenceDefinitionBegin(this, stream, context);
                }
                context.getWriter().println("");
                context.getWriter().indent();
                writeName(strings[2], stream, context);
                writeReferencedObject(dict, stream, context);
                context.getWriter().printlnExdent("");
                if (context.hasReference(this))
                {
                    writeReferenceDefinitionEnd(this, stream, context);
                }
            }
            catch (IOException ex) { throw ex; }
        }
        catch (IOException ex) { throw new PdfException(strings[1] + ex.getMessage()); }
    }
    
    /**
     * Stores the arguments without checks; colorProfile must be non-null by the time toStream
     * runs, because its bytes are read directly there.
     */
    public IccProfileStream(PdfImageWriter owner, ColorProfile colorProfile, ColorspaceType alternate, int componentCount)
    {
        super();
        
        this.owner = owner;
        this.colorProfile = colorProfile;
        this.alternate = alternate;
        this.componentCount = componentCount;
    }
    
    public final ColorspaceType getAlternate()
    {
        return this.alternate;
    }
    
    public final ColorProfile getColorProfile()
    {
        return this.colorProfile;
    }
}
