/*
 * Exposes static licensing operations for one product, all sharing one lazily created identity
 * guarded by a lock object. Every method except getIdentity first gets that identity. Unless the
 * validator reports that the jar-signing check is bypassed, the method then checks that a
 * licensing class is signed before handing off to LicenseValidator or ProductMetadata. A failed
 * check throws with a decoded message, except in isLicensed, which returns false.
 */
package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.JarSignatureVerifier;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class JoltTesseractProduct
{
    /**
     * Created on the first call to getIdentity and reused after that; it is read and written only
     * while holding lock.
     */
    private static JoltTesseractIdentity identity = null;
    private static Object lock=new Object();
    private JoltTesseractProduct()
    {
    }

    public static Identity getIdentity()
    {
        // Holding the lock makes the null check and the assignment one step, so concurrent first
        // callers all get the same instance.
        synchronized (lock) 
        {
            if (identity == null)
                identity=new JoltTesseractIdentity();
            return identity;
        }
        
    }

    public static void checkLicense()
    {
        Identity current = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
        // Uses message index 3 and containsFlag uses 2, while the metadata methods use 1 and 0 and
        // throw a plain RuntimeException.
        throw new IxlezaLicenseException(strings[3]);
                }
        LicenseValidator.throwIfNotLicensed(current);
    }

    public static boolean containsFlag(String flag)
    {
        Identity current = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
        throw new IxlezaLicenseException(strings[2]);
                }
        return LicenseValidator.containsFlag(current, flag);
    }

    public static boolean isLicensed()
    {
        Identity current = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
// Unlike the other checks, a failed signature check here reports the product as unlicensed rather
// than throwing.
return false;
                        }
        return LicenseValidator.isLicensed(current);
    }

    @AtalaInternal 
    public static void setMetadata(ProductToken token, String name, String value)
    {
        // getIdentity takes the same lock again, which Java monitors allow for the thread that
        // already holds it.
        synchronized (lock) {
        Identity current = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) throw new RuntimeException(strings[1]);
        ProductMetadata.setData(token, current, name, value);
        }
    }

    @AtalaInternal 
    public static String getMetadata(ProductToken token, String name)
    {
        String result;
        synchronized (lock) {
        Identity current = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) throw new RuntimeException(strings[0]);
        String data = ProductMetadata.getData(token, current, name);
        result = data;
        }
        return result;
    }

    /**
     * Declared after the methods but filled in during class initialization, before any static
     * method can be called from outside.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Unmasks an embedded string by XOR-ing each character with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Same scheme as the identity class but with its own five-value key; for example,
            // position 3 uses 105.
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
