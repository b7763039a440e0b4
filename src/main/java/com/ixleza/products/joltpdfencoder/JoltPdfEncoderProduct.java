package com.ixleza.products.joltpdfencoder;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.JarSignatureVerifier;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * Entry point of the JoltPdfEncoder product: identity, license checks and metadata.
 */

public class JoltPdfEncoderProduct {
    private static JoltPdfEncoderIdentity cachedIdentity; // created lazily
    private static final Object lock = new Object();

    private JoltPdfEncoderProduct() {
    }

    /**
     * Gets the product identity.
     *
     * @return The product identity.
     */
    public static Identity getIdentity() {
        synchronized (lock) {
            if (cachedIdentity == null)
                cachedIdentity = new JoltPdfEncoderIdentity();
            return cachedIdentity;
        }
    }

    /**
     * Checks for license and throws an {@link com.ixleza.licensing.IxlezaLicenseException IxlezaLicenseException}
     * if the product is not licensed.
     */
    public static void checkLicense() {
        Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                throw new IxlezaLicenseException(strings[2]);
            }
        } catch (IxlezaLicenseException e) {
            throw e;
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }

    /**
     * Checks if a flag is available in the license of this product.
     *
     * @param flag The flag to check.
     * @return <strong>true</strong> if the flag is available; otherwise, <strong>false</strong>.
     */
    public static boolean containsFlag(String flag) {
        Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                throw new IxlezaLicenseException(strings[1]);
            }
        } catch (IxlezaLicenseException e) {
            throw e;
        }
        return LicenseValidator.containsFlag(identity, flag);
    }

    /**
     * Checks if the product is licensed.
     */
    public static boolean isLicensed() {
        Identity identity = getIdentity();
        try {
            if (LicenseValidator.byPassJarSignCheck() || JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                return LicenseValidator.isLicensed(identity);
            } else {
                return false;
            }
        } catch (IxlezaLicenseException e) {
            throw e;
        }
    }

    /**
     * Sets the token metadata associated with this product.
     *
     * @param token    The product token.
     * @param key      The key to set.
     * @param value The value to set.
     */
    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value) {
        synchronized (lock) {
            Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(strings[0]);
                }
            } catch (IxlezaLicenseException e) {
                throw e;
            }
            ProductMetadata.setData(token, identity, key, value);
        }
    }

    /**
     * Gets the token metadata associated with this product.
     *
     * @param token The product token.
     * @param key   The key to get.
     * @return The metadata mapped to the given key.
     */
    @AtalaInternal
    public static String getMetadata(ProductToken token, String key) {
        synchronized (lock) {
            Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck() && !JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                    throw new RuntimeException(strings[3]);
                }
            } catch (IxlezaLicenseException e) {
                throw e;
            }
            return ProductMetadata.getData(token, identity, key);
        }
    }

    private static final String[] strings;

    // decodes the obfuscated string table
    static
    {
        String[] ss = new String[4];
        String[] encoded = {"", "", "", ""};
        char[] key = {121, 46, 125, 125, 61};
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                cs[i] ^= key[i % 5];
            }
            ss[n] = new String(cs).intern();
        }
        strings = ss;
    }
}
