package com.ixleza.products.barcoding.reading;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.JarSignatureVerifier;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class BarcodingProduct
{
    private static Object lock;
    private static BarcodingIdentity identity;
    
    private BarcodingProduct() {}
    
    public static Identity getIdentity()
    {
        synchronized (lock)
        {
            if (identity == null)
                identity = new BarcodingIdentity();
            
            return identity;
        }
    }
    
    /**
     * Determines if the user is validly licensed to use the product. If they are not an exception is thrown.
     */
    public static void checkLicense()
    {
        Identity id = getIdentity();
        // the licensing classes must come from a signed jar unless the check is bypassed
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class))
            throw new IxlezaLicenseException(messages[2]);
        LicenseValidator.throwIfNotLicensed(id);
    }
    
    /**
     * Checks if a license contains a specific feature flag.
     * 
     * @param flag The flag to check.
     * @return If the license contains the specified flag.
     **/
    public static boolean containsFlag(String flag)
    {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class))
            throw new IxlezaLicenseException(messages[1]);
        return LicenseValidator.containsFlag(id, flag);
    }
    
    /**
     * Determines if the user is validly licensed to use the product.
     *
     * @return true if the user is licensed, false otherwise.
     **/
    public static boolean isLicensed()
    {
        Identity id = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class))
            return false;
        return LicenseValidator.isLicensed(id);
    }
    
    @AtalaInternal
    public static void setMetadata(ProductToken token, String name, String value)
    {
        synchronized (lock)
        {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class))
                throw new RuntimeException(messages[3]);
            ProductMetadata.setData(token, id, name, value);
        }
    }
    
    @AtalaInternal
    public static String getMetadata(ProductToken token, String name)
    {
        synchronized (lock)
        {
            Identity id = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class))
                throw new RuntimeException(messages[0]);
            return ProductMetadata.getData(token, id, name);
        }
    }
	
	private static final String [] messages; 	
	// decodes the obfuscated message texts
	static {
		String [] encoded = { "", "", "", "" };
		String [] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int reint = chars[i];
				switch (i % 5) {
				case 0:
					reint = reint ^ 117;
					break;
				case 1:
					reint = reint ^ 98;
					break;
				case 2:
					reint = reint ^ 88;
					break;
				case 3:
					reint = reint ^ 100;
					break;
				default:
					reint = reint ^ 35;
				}
				chars[i] = (char) reint;
			}
			decoded[index] = new String(chars).intern();
		}
		messages = decoded;
		lock = new Object();
	}
}
