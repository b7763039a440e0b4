/*
 * Keeps one base URI as a PDF property through a plain getter and setter. It also narrows the
 * inherited initialization hook for a single property, whose name is computed once in the static
 * block. For that name, initialization succeeds only when the realized value is non-null. Every
 * other name falls through to the superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.net.URI;

@AtalaInternal
public class BaseUriPreferences extends CryptFilterDict {
    
    private static final String propertyName;

	/*
	 * The base URI.
	 */
	private URI baseUri;
	
    
    @PdfProperty(flags=0x4)
    public final URI getBase(){
        return baseUri;
    }
    
    public final void setBase(URI value){
        baseUri = value;
    }
    
    // The named property only counts as initialized when a value is present.
    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String name, PropertyInfo property, PdfPropertyContext ctx, Object val) {
        // The name must be non-null here, since equals is called on it; a null name throws
        // NullPointerException before the superclass is reached.
        if (name.equals(propertyName))
            return val != null;
        return super.initializePropertyFromRealizedObject(doc, name, property, ctx, val);
    }
    
    // Strings are stored XOR-masked with a repeating five-value mask.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int ix = 0; ix < chars.length; ++ix) {
            int mask;
            switch (ix % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 61;
                    break;
            }
            // Each char is XORed with the mask for its index mod 5, so index 7 uses 41; running
            // the same pass again gives back the input.
            chars[ix] = (char) (chars[ix] ^ mask);
        }
        return new String(chars).intern();
    }
    
    static {
        propertyName = decode("");
    }
}
