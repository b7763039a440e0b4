package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

@AtalaInternal
public abstract class PdfFont extends CryptFilterDict
{
    private FontSubtype subtype;
    private Object encoding = null;
    
    protected PdfFont(FontSubtype subtype)
    {
        this.subtype = subtype;
    }

    @Override
    protected void initializePdfProperties(PdfDocument doc,
            List<PropertyInfo> targetProperties, PdfDictionary source,
            boolean isIndirect, XrefEntry xrefEntry)
    {
        super.initializePdfProperties(doc, targetProperties, source,
                isIndirect, xrefEntry);
        
        // post-processing
        if (!source.getValue().containsKey(new PdfDictionaryEntry(_s_encodedStrings[3])))
        {
            setEncoding(null);
        }
    }

    @Override
    protected boolean writeCustomProperty(String key, Object value,
            PdfPropertyContext propertyContext,
            HashMap<String, PdfPropertyValue> duplicates,
            XrefEntry entry, PdfDocumentWriter writer) throws IOException
    {
        if (key.equals(_s_encodedStrings[2]))
        {
            if (encoding == null)
            {
                return false;
            }
            
            PdfObjectWriter.writeName(key, entry, writer);
            if (encoding instanceof String)
            {
                PdfObjectWriter.writeName((String)encoding, entry, writer);
                return true;
            }
            if (encoding instanceof FontEncoding)
            {
                PdfObjectWriter.writeName(((FontEncoding)encoding).nameString(), entry, writer);
                return true;
            }
            if (encoding instanceof PdfName)
            {
                ((PdfName)encoding).toStream(entry, writer);
                return true;
            }
            if (encoding != null)
            {
                // if it's a non-null object, it's an indirect reference, so let's write it that way
                PdfObjectWriter.writeReferencedObject(encoding, entry, writer);
            }
            return true;
        }
        
        return super.writeCustomProperty(key, value, propertyContext, duplicates,
                entry, writer);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String key,
            PropertyInfo property, PdfPropertyContext propertyContext, Object value)
    {
        // convert strings to FontEncodings when applicable
        if (key.equals(_s_encodedStrings[1]))
        {
            String s = null;
            if (value instanceof String)
                s = (String)value;
            else if (value instanceof PdfName)
                s = ((PdfName)value).getName();
            if (s != null)
            {
                if (FontEncoding.NONE.valueof(s) != null)
                    value = FontEncoding.NONE.valueof(s);
            }
            setEncoding(value);
            return true;
        }
            
        return super.initializePropertyFromRealizedObject(doc, key, property,
                propertyContext, value);
    }
    
    /**
     * (Required) The type of PDF object that this dictionary describes; must be {@code Font} for a font dictionary.
     */
    @PdfProperty(flags = 8)
    public final PdfTypeEnum getType() 
    {
        return PdfTypeEnum.FONT;
    }

    private static final String[] _s_encodedStrings;
    static
    {
        String[] strings = new String[4];
        _s_encodedStrings = strings;
        int index = 0;

        String temp = "";
        int mode = -1;

        // XOR-decodes each entry in turn
        decode:
        for (;;)
        {
            char[] cs = temp.toCharArray();
            int length = cs.length;

            for (int i = 0; i < length; i++)
            {
                cs[i] = (char)(cs[i]
                        ^ (i % 5 == 0 ? 12 : i % 5 == 1 ? 103 : i % 5 == 2
                                ? 64 : i % 5 == 3 ? 127 : 45));
            }

            temp = new String(cs).intern();

            switch (mode)
            {
                case 0:
                    strings[index] = temp;
                    index = 2;
                    temp = "";
                    mode = 1;
                    continue;
                case 1:
                    strings[index] = temp;
                    index = 3;
                    temp = "";
                    mode = 2;
                    continue;
                case 2:
                    strings[index] = temp;
                    break decode;
                default:
                    strings[index] = temp;
                    index = 1;
                    temp = "";
                    mode = 0;
                    continue;
            }
        }
    }


    /**
     * (Required) the font subtype for <b>this</b> <i>PdfFont</i> instance.
     */
    @PdfProperty(flags = 8)
    public final FontSubtype getSubtype()
    {
        return subtype;
    }

    public abstract String getUsefulFontName();
    
    /**
     * (Optional; not permitted for Type 3 fonts) A specification of the font’s character encoding,
     * if different from its built-in encoding. The value of Encoding can be either the name of a predefined encoding
     * or an encoding dictionary that specifies differences from the font’s built-in encoding or from a specified
     * predefined encoding.
     * <p>See "Table 114 – Values of Base Encoding" in the PDF Specification for predefined encodings.</p>
     */
    @PdfProperty(flags = 14)
    public final Object getEncoding()
    {
        return encoding;
    }
    /**
     * (Optional; not permitted for Type 3 fonts) A specification of the font’s character encoding,
     * if different from its built-in encoding. The value of Encoding can be either the name of a predefined encoding
     * or an encoding dictionary that specifies differences from the font’s built-in encoding or from a specified
     * predefined encoding.
     * @param value a {@link FontEncoding}, {@link PdfName} or {@link String} item, a {@link PdfObjectBase} or
     * dictionary object, or {@code null} to not include this property
     * @throws IllegalArgumentException if the value is of any other type
     */
    public final void setEncoding(Object value)
    {
        if (value instanceof FontEncoding || value instanceof CryptFilterDict || value instanceof String || value instanceof PdfObjectBase || value == null)
        {
            encoding = value;
        }
        else if (value instanceof PdfName)
        {
            PdfName name = (PdfName)value;
            encoding = name.getName();
        }
        else
            throw new IllegalArgumentException(_s_encodedStrings[0]);
    }
   
}
