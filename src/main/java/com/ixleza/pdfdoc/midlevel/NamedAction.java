package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A named document action
 */
@AtalaInternal
public class NamedAction extends PdfAction
{
    private String name;

    /**
     * Construct a named action
     */
    public NamedAction()
    {
        setS(ActionType.NAMED);
    }
    
    /** 
     * The name of the document action
     * @return value the action name
     */
    @PdfProperty(flags=8)
    final public String getN() { return this.name; }
    /** 
     * Sets the name of this document action 
     * @param value the action name
     */
    final public void setN(String value) { this.name = value; }
    
    
    /**
     * Next page!
     */
    public final static String NEXT_PAGE;
    
    /**
     * Previous page!
     */
    public final static String PREV_PAGE;
    
    /**
     * First Page!
     */
    public final static String FIRST_PAGE;
    
    /**
     * Last page!
     */
    public final static String LAST_PAGE;
    
    // Decodes the obfuscated string constants
    static
    {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int x = 0; x < chars.length; x++)
                chars[x] = (char)(chars[x]^(x%5==0 ? 12 : x%5==1 ? 68 : x%5==2 ? 107 : x%5==3 ? 117 : 116));
            decoded[i] = new String(chars).intern();
        }
        NEXT_PAGE = decoded[0];
        FIRST_PAGE = decoded[1];
        LAST_PAGE = decoded[2];
        PREV_PAGE = decoded[3];
    }
}
