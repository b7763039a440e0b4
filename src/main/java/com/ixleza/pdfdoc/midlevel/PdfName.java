/*
 * Represents a PDF name as a shared instance. fromString hands out one object per distinct string,
 * kept in a static map guarded by a static lock, and the private constructor leaves that factory
 * as the only way to obtain one. Equality and hashing follow the wrapped text, so two names with
 * the same text compare equal even if built separately. toStream writes the name through
 * PdfObjectWriter and wraps it in a reference definition when the writer has registered this
 * object as an indirect reference.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;


@AtalaInternal
public class PdfName implements com.ixleza.pdfdoc.midlevel.PdfWritable
{
    private String name;
    /**
     * Shared monitor for every read and write of cache in fromString, since the HashMap itself
     * does no locking.
     */
    static Object lock = new Object();
    /**
     * Maps each string passed to fromString to its single PdfName; entries are never removed, so
     * the map grows with every distinct name requested.
     */
    static java.util.HashMap<String, PdfName> cache = new java.util.HashMap<String, PdfName>();
    
    
    private PdfName(String name)
    {
        this.setName(name);
    }
    
    
    @Override
    public void toStream(XrefEntry xEntry, PdfDocumentWriter writer)
    {
        try
        {
            // When the writer tracks this name as an indirect object, its stored entry replaces
            // the passed xEntry, so the begin, the name and the end all use the same reference.
            if (writer.hasReference(this))
            {
                xEntry = writer.getReference(this);
                com.ixleza.pdfdoc.midlevel.PdfObjectWriter.writeReferenceDefinitionBegin(this, xEntry, writer);
            }
            
            com.ixleza.pdfdoc.midlevel.PdfObjectWriter.writeName(this.getName(), xEntry, writer);
            
            // The writer is asked again rather than the first answer being kept, so the end marker
            // depends on what the writer reports at this point.
            if (writer.hasReference(this))
                com.ixleza.pdfdoc.midlevel.PdfObjectWriter.writeReferenceDefinitionEnd(this, xEntry, writer);
        }
        catch (java.io.IOException e)
        {
            // Turns the checked IOException into the unchecked PdfException, carrying this name
            // and the cause's message.
            throw new com.ixleza.pdfdoc.PdfException(strings[1]
                +
                this.toString()
                +
                strings[0]
                +
                e.getMessage()
            );
        }
        
    }
    
    @Override
    public String toString()
    {
        return this.getName();
    }
    
    public final String getName()
    {
        return this.name;
    }
    
    private final void setName(String value)
    {
        this.name = value;
    }
    
    @Override
    public int hashCode()
    {
        return this.getName().hashCode();
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        
        if (!(o instanceof PdfName))
        {
            return false;
        }
        PdfName p = (PdfName)o;
        // Compares by text only; a name holding null makes this and hashCode throw
        // NullPointerException.
        return this.getName().equals(p.getName());
    }
    
    public static PdfName fromString(String name)
    {
        synchronized (lock)
        {
            PdfName p = null;
            // Lookup and insert run under one lock, so two threads asking for the same new string
            // get one shared instance; two calls with "Type" return the identical object.
            if (null == (p = PdfName.cache.get(name)))
            {
                p = new com.ixleza.pdfdoc.midlevel.PdfName(name);
                PdfName.cache.put(name, p);
            }
            return p;
        }
    }
    private static final String strings[];
    /**
     * Fills strings once at class load: xstage starts at -1, so the first pass takes the default
     * branch, stores slot 0 and moves to stage 0, whose pass stores slot 1 and leaves the loop.
     */
    static
    {
        String[] tmpStrings = new String[2];
        {
            String o1 = "";
            int xstage = -1;
            int last_index = 0;
            char[] ca;
            int xlen;
            decode:
            for (;;)
            {
                int xi = xstage;
                ca = o1.toCharArray();
                xlen = ca.length;
                int c = 0;
                // each character is XOR-ed with a five-value key selected by its position
                while (c < xlen)
                {
                    int kx = c % 5;
                    int k = (int)ca[c];
                    switch (kx)
                    {
                        case 0:
                            k = k ^ 39;
                            break;
                        case 1:
                            k = k ^ 43;
                            break;
                        case 2:
                            k = k ^ 9;
                            break;
                        case 3:
                            k = k ^ 3;
                            break;
                        default:
                            k = k ^ 12;
                            break;
                    }
                    ca[c] = (char)k;
                    c++;
                }
                o1 = new String(ca);
                o1 = o1.intern();
                switch (xi)
                {
                case 0:
                    tmpStrings[last_index] = o1;
                    break decode;
                default:
                    tmpStrings[last_index] = o1;
                    last_index = 1;
                    o1 = "";
                    xstage = 0;
                    continue;
                }
            }
        }
        strings = tmpStrings;
    }
}
