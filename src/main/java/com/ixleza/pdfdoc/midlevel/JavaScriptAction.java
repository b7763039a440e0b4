package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * JavaScriptAction represents a JavaScript executable
 */
@AtalaInternal
public class JavaScriptAction extends PdfAction
{
    private String javaScript;
    private PdfObjectBase javaScriptStream;

    /**
     * Constructs an unfilled JavaScriptAction
     */
    public JavaScriptAction()
    {
        setS(ActionType.JAVA_SCRIPT);
    }

    /**
     * Constructs a JavaScriptAction with a given JavaScript string
     * @param js JavaScript code to be executed
     */
    public JavaScriptAction(String js)
    {
        this();
        setJS(js);
    }

    /**
     * Writes a property, giving the JavaScript special handling
     * 
     * @param name The name of the property to write
     * @param value The value of the property to write
     * @param context The context of the property to write
     * @param rejectedProperties The set of properties that have already been
     *                           written but were rejected
     * @param xref The destination XREF entry
     * @param document The document writer
     * @return true if this property was written, false represents that it was
     *         not written and will need to be handled by reflection.
     * @throws java.io.IOException
     */
    @Override
    protected boolean writeCustomProperty(String name, Object value,
            PdfPropertyContext context,
            HashMap<String, PdfPropertyValue> rejectedProperties,
            XrefEntry xref,
            PdfDocumentWriter document) throws IOException
    {
        if (name.equals(strings[2]))
        {
            PdfObjectWriter.writeName(name, xref, document);
            if (getJSStream() != null)
            {
                PdfObjectWriter.writeReferencedObject(getJSStream(), xref, document);
                return true;
            }
            else if (getJS() != null)
            {
                PdfObjectWriter.stringWriter(getJS(), xref, document, new PdfPropertyContext());
                return true;
            }
            else
            {
                throw new PdfException(strings[1]);
            }
        }
        return super.writeCustomProperty(name, value, context,
                rejectedProperties, xref, document);
    }

    /**
     * Loads a property, giving the JavaScript special handling
     * 
     * @param document The document
     * @param name The name of this property
     * @param reflect The reflection information for this property
     * @param context The context for this property
     * @param value The value of the property
     * @param indirect The object is indirect
     * @param source The source dictionary
     * @param fileXref The source xref
     */
    @Override
    protected void initializeProperty(PdfDocument document,
            String name, PropertyInfo reflect,
            PdfPropertyContext context,
            PdfObject value,
            boolean indirect,
            PdfDictionary source,
            XrefEntry fileXref)
    {
        if (name.equals(strings[0]))
        {
            AtomicReference<XrefEntry> overrideXref = new AtomicReference<XrefEntry>(fileXref);
            PdfObject js = document.dereferenceFileObjectIfNeeded(value, overrideXref);
            fileXref = overrideXref.get();
            if (js.getType() == PdfObjectType.STRING)
            {
                setJS((String)PdfObjectWriter.fromFilePdfObject(document, js,
                    null, true, fileXref));
                return;
            }
            if (js.getType() == PdfObjectType.STREAM)
                setJSStream((PdfObjectBase)PdfObjectWriter.fromFilePdfObject(document, js,
                    PdfObjectBase.class, true, fileXref));
        }
        else
            super.initializeProperty(document, name, reflect, context, value,
                    indirect, source, fileXref);
    }
    
    /**
     * Gets the JavaScript code to be executed, or null if none was set.
     * @return JavaScript code to be executed or null
     */
    @PdfProperty(flags=2)
    final public String getJS() { return this.javaScript; }

    /**
     * Sets the JavaScript code to be executed.
     * @param value JavaScript code to be executed
     */
    final public void setJS(String value) { this.javaScript = value; }
    
    /**
     * Gets the JavaScript stream code to be executed, or null if none was set.
     * @return JavaScript code to be executed or null
     */
    final public PdfObjectBase getJSStream() { return this.javaScriptStream; }

    /**
     * Sets the JavaScript code to be executed.
     * @param stream JavaScript stream to be executed
     */
    final public void setJSStream(PdfObjectBase stream) { this.javaScriptStream = stream; }

    private static final String[] strings;
    // Decodes the obfuscated string constants
    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int x = 0; x < chars.length; x++)
                chars[x] = (char)(chars[x]^(x%5==0 ? 122 : x%5==1 ? 32 : x%5==2 ? 83 : x%5==3 ? 123 : 84));
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }
}
