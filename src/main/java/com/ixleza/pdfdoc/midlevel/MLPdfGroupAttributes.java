/*
 * Holds a transparency group's dictionary and writes its /CS entry by hand, choosing among three
 * forms. An array set in cSArray is written as it is; a calibrated space named in cS is expanded
 * into an array with a white point; any other named space is written as a bare name; with neither,
 * /CS is left out. getI and getK are false until set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The attributes of a transparency group (ISO 32000-1 11.6.6): its blending colour space (a
 * device space by name, a calibrated space by name written with its white point, or an array),
 * isolated and knockout.
 */
public class MLPdfGroupAttributes extends CryptFilterDict
{
    private ColorspaceType cS = ColorspaceType.NONE;
    /**
     * When set, this array takes the place of cS on writing.
     */
    private PdfArray cSArray;
    private boolean i;
    private boolean k;

    @PdfProperty(flags = 4)
    public final PdfName getType()
    {
        return PdfName.fromString("Group");
    }

    @PdfProperty(flags = 8)
    public final PdfName getS()
    {
        return PdfName.fromString("Transparency");
    }

    /**
     * The colour space by name; NONE where there is none, or where it is an array.
     */
    @PdfProperty(flags = 4)
    public final ColorspaceType getCS()
    {
        return cS;
    }

    public final void setCS(ColorspaceType value)
    {
        cS = value;
    }

    public final PdfArray getCSArray()
    {
        return cSArray;
    }

    public final void setCSArray(PdfArray value)
    {
        cSArray = value;
    }

    @PdfProperty(flags = 4)
    public final boolean getI()
    {
        return i;
    }

    public final void setI(boolean value)
    {
        i = value;
    }

    @PdfProperty(flags = 4)
    public final boolean getK()
    {
        return k;
    }

    public final void setK(boolean value)
    {
        k = value;
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException
    {
        if (!name.equals("CS"))
        {
            return false;
        }
        // The order of the tests sets the priority: an array beats a named space, so an array plus
        // CAL_RGB writes only the array.
        if (cSArray != null)
        {
            writeName(name, ofObject, toDocument);
            writeObject(cSArray, ofObject, toDocument, context);
        }
        else if (cS == ColorspaceType.CAL_RGB || cS == ColorspaceType.CAL_GRAY)
        {
            // a calibrated space is an array with a dictionary that holds its white point (ISO 32000-1
            // 8.6.5.2-3); D65's, the white of the sRGB colours the generator draws with
            writeName(name, ofObject, toDocument);
            // CalGray gets the same three-number white point as CalRGB; the space itself is the
            // first element of the written list.
            writeObject(Arrays.asList(cS, Collections.singletonMap("WhitePoint", new double[] { 0.9505, 1, 1.089 })),
                    ofObject, toDocument, context);
        }
        else if (cS != ColorspaceType.NONE)
        {
            writeName(name, ofObject, toDocument);
            writeName(cS.nameString(), ofObject, toDocument);
        }
        // True even when nothing was written, so /CS is left out for a NONE space without an
        // array.
        return true;
    }
}
