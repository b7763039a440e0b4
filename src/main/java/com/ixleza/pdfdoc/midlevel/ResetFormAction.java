package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/** 
 * A reset-form action
 */
@AtalaInternal
public class ResetFormAction extends PdfAction
{ 
    private EnumSet<FormActionFlag> flags;
    private PdfArray fields;

    /**
     * Construct this action
     */
    public ResetFormAction()
    {
        setS(ActionType.RESET_FORM);
    }

    /**
     * Writes a property, giving the fields array special handling
     *
     * @param name The name of the property
     * @param value The value of the property
     * @param context The context used to write the property
     * @param rejectedProperties The properties that were previously rejected
     * @param xref The destination XREF entry
     * @param document The document writer
     * @return true if the fields array was written, false to
     *         have previous reflection code write the property
     * @throws IOException if an error occurred
     */
    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rejectedProperties, XrefEntry xref, PdfDocumentWriter document) throws IOException
    {
        if (name.equals(strings))
        {
            if (getFields() != null && getFields().size() != 0)
            {
                for (Object field : getFields())
                {
                    // Grab a reference for every element that is not a string
                    if (!(field instanceof String))
                        document.getReference(field);
                }
                // If there was a fields array set, write it using a copy of
                // the context with flag 2 cleared
                PdfPropertyContext subcontext =
                        new PdfPropertyContext(context);
                subcontext.setFlags(
                        subcontext.getFlags() & ~CUSTOM);
                return super.writeProperty(name, value, subcontext,
                        rejectedProperties,
                        xref, document);
            }
            return false;
        }
        return super.writeCustomProperty(name, value, context, rejectedProperties,
                xref, document);
    }

    /** 
     * Document level flags specifying if all fields should be included or
     * just a subset 
     * @return value Flags of enum {@link FormActionFlag} 
     */
    @PdfProperty(flags=544,elementClass=FormActionFlag.class)
    final public EnumSet<FormActionFlag> getFlags() { return flags; }
    /** 
     * Sets document level flags specifying if all fields should be included or just a subset 
     * @param value Flags of enum {@link FormActionFlag}
     */
    final public void setFlags(EnumSet<FormActionFlag> value) { flags = EnumSet.copyOf(value); }
    /** Gets default field flags (none set) */
    public static EnumSet<FormActionFlag> defaultFlags() { return EnumSet.noneOf(FormActionFlag.class); }

    /**
     * The fields array. Its elements are references to field objects or strings.
     * @return value The fields array
     */
    @PdfProperty(flags=2)
    final public PdfArray getFields()
    { return fields; }
    /**
     * Sets the fields array. Its elements are references to field objects or strings.
     * @param value The fields array.
     */
    final public void setFields(PdfArray value)
    { fields = value; }

    private final static String strings;
    // Decodes the obfuscated string constant
    static
    {
        char[] chars = "".toCharArray();
        for (int x = 0; x < chars.length; x++)
            chars[x] = (char)(chars[x]^(x%5==0 ? 23 : x%5==1 ? 9 : x%5==2 ? 21 : x%5==3 ? 41 : 14));
        strings = new String(chars).intern();
    }
}
