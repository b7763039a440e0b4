/*
 * Registers ICC-based colour spaces as document resources. addFromBytes wraps the profile bytes in
 * a stream object and sets its component count from the profile header. It puts that stream after
 * the ICCBased name in a two-element array, which becomes the resource. At write time the stream
 * chooses between writing its body and going through writeReferencedObject, so it ends up as its
 * own object even though it sits inside the array. A profile whose header is too short, or names
 * an unsupported colour space, is rejected before anything is registered.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfObjectBase;
import com.ixleza.pdfdoc.midlevel.XrefEntry;

import java.io.IOException;

/**
 * The colour space resources of a document.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource>
{
    /**
     * Adds an ICC-based colour space made from the bytes of an ICC profile.
     * @return the name of the new resource
     */
    public String addFromBytes(byte[] iccProfile)
    {
        PdfObjectBase profile = new PdfObjectBase(new ByteArrayImageInputStream(iccProfile))
        {
            // a stream is always an indirect object, also inside the colour space array
            @Override
            public void toStream(XrefEntry xrefEntry, PdfDocumentWriter writer) throws IOException
            {
                // When the writer already holds a reference for this stream, the base class writes
                // its body. Otherwise, as when the enclosing array is written,
                // writeReferencedObject is used instead of writing the stream inline.
                if (writer.hasReference(this))
                    super.toStream(xrefEntry, writer);
                else
                    writeReferencedObject(this, xrefEntry, writer);
            }
        };
        // componentCount throws here for a bad header, so a rejected profile never reaches
        // addUnderNewName.
        profile.getExtraEntries().put("N", componentCount(iccProfile));
        PdfArray colorSpace = new PdfArray();
        colorSpace.add(PdfName.fromString("ICCBased"));
        colorSpace.add(profile);
        return addUnderNewName("CS", new PdfColorSpaceResource(new PdfColorSpaceHolder(colorSpace)));
    }

    /**
     * The number of colour components of a profile, from the colour space signature of its header.
     */
    private static int componentCount(byte[] iccProfile)
    {
        // Twenty bytes is the least a header can have and still hold the signature at offsets 16
        // to 19.
        if (iccProfile == null || iccProfile.length < 20)
        {
            throw new IllegalArgumentException("Not an ICC profile");
        }
        // ISO-8859-1 maps each byte to one char, so a signature such as "RGB " (with its trailing
        // space) compares equal to the case labels.
        String signature = new String(iccProfile, 16, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        switch (signature)
        {
            case "GRAY":
                return 1;
            case "RGB ":
            case "Lab ":
            case "XYZ ":
                return 3;
            case "CMYK":
                return 4;
            default:
                throw new IllegalArgumentException("Unsupported ICC colour space " + signature);
        }
    }
}
