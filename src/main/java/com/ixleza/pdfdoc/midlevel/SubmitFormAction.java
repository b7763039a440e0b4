package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * A submit-form action
 */
@AtalaInternal
public class SubmitFormAction extends PdfAction
{
    private FileSpecification file;
    private EnumSet<FormActionFlag> flags = EnumSet.noneOf(FormActionFlag.class);
    private PdfArray fields;

    /**
     * Construct this action
     */
    public SubmitFormAction()
    {
        setS(ActionType.SUBMIT_FORM);
    }
    
    /**
     * Creates a submit form action that sends to the given URI
     */
    public SubmitFormAction(URI uriToSendTo)
    {
        this();
        setF(new FileSpecification());
        getF().setFS(strings[1]);
        getF().setF(uriToSendTo.normalize().toString());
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
        if (name.equals(strings[0]))
        {
            if (getFields() != null && getFields().size() != 0)
            {
                for (Object field : getFields())
                {
                    // Grab a reference for every element that is not a string
                    if (!(field instanceof String))
                        document.getReference(field);
                }
                // If there was a fields array set, write it
                (context = new PdfPropertyContext(context)).setFlags(
                        context.getFlags() & ~CUSTOM);
                return super.writeProperty(name, value, context,
                        rejectedProperties,
                        xref, document);
            }
            return false;
        }
        return super.writeCustomProperty(name, value, context, rejectedProperties,
                xref, document);
    }

    /**
     * The file specification the form is submitted to
     * @return value The file specification
     */
    @PdfProperty
    final public FileSpecification getF() { return file; }
    /** 
     * Sets the file specification the form is submitted to
     * @param value The file specification
     */
    final public void setF(FileSpecification value) { file = value; }

    /** 
     * Document level flags specifying if all fields should be included or
     * just a subset 
     * @return value Flags of enum {@link FormActionFlag} 
     */
    @PdfProperty(flags=544,elementClass=FormActionFlag.class)
    public EnumSet<FormActionFlag> getFlags() { return flags; }
    /** 
     * Sets document level flags specifying if all fields should be included or
     * just a subset 
     * @param value Flags of enum {@link FormActionFlag}
     */
    final public void setFlags(EnumSet<FormActionFlag> value) { flags = EnumSet.copyOf(value); }
    /** Gets the default field flags */
    final public static EnumSet<FormActionFlag> defaultFlags() { return EnumSet.noneOf(FormActionFlag.class); }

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

    private static final String[] strings;
    // Decodes the obfuscated string constants
    static
    {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int x = 0; x < chars.length; x++)
                chars[x] = (char)(chars[x]^(x%5==0 ? 102 : x%5==1 ? 70 : x%5==2 ? 20 : x%5==3 ? 32 : 60));
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }
}
