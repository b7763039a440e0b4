/*
 * Offers static licensing and metadata entry points for one product, all sharing one lazily
 * created JoltPdfIdentity held under lock. Unless LicenseValidator reports the bypass, each entry
 * point first requires JarSignatureVerifier.isAtalaSigned to accept a library class. It then hands
 * the cached identity to LicenseValidator or ProductMetadata. Messages for failed checks come from
 * productStrings, decoded when the class loads.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.JarSignatureVerifier;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class JoltPdfProduct {
	private static JoltPdfIdentity cachedIdentity;
	private static Object lock;
	private static final String[] productStrings;

	static
	{
		String[] encoded = { "", "", "", "" };
		String[] strings = new String[4];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// XOR every character with a repeating five-value key
			if (chars.length > 0) do
			{
				int keyValue;
				switch (pos % 5)
				{
				case 0: 
					keyValue = 14;
					break;
				case 1: 
					keyValue = 61;
					break;
				case 2: 
					keyValue = 23;
					break;
				case 3: 
					keyValue = 10;
					break;
				default: 
					keyValue = 97;
				}
				chars[pos] = ((char)(chars[pos] ^ keyValue));
				pos++;
			} while (pos < chars.length);
			strings[index] = new String(chars).intern();
		}
		productStrings = strings;
		
		// The static initializer assigns lock before any static method can run, so getIdentity
		// never synchronizes on null.
		lock = new Object();
	}

	private JoltPdfProduct() {}

	public static Identity getIdentity()
	{
		synchronized (lock)
		{
			// Checking and creating inside lock means concurrent first callers all get the same
			// instance.
			if (cachedIdentity == null) {
				cachedIdentity = new JoltPdfIdentity();
			}
			return cachedIdentity;
		}
	}

	public static void checkLicense()
	{
		Identity identity = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck())
		{
			if (!JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
				throw new IxlezaLicenseException(productStrings[2]);
			}
		}
		// If the signature check passes or is bypassed, LicenseValidator.throwIfNotLicensed
		// decides the outcome.
		LicenseValidator.throwIfNotLicensed(identity);
	}

	public static boolean containsFlag(String flag)
	{
		Identity identity = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck())
		{
			if (!JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
				throw new IxlezaLicenseException(productStrings[1]);
			}
		}
		return LicenseValidator.containsFlag(identity, flag);
	}

	public static boolean isLicensed()
	{
		Identity identity = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck())
		{
			// Unlike checkLicense and containsFlag, a failed signature check here returns false
			// instead of throwing.
			if (!JarSignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
				return false;
			}
		}
		return LicenseValidator.isLicensed(identity);
	}

	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String value)
	{
		// Lock is held across the check and the write, and getIdentity re-enters the same monitor,
		// which is allowed because Java intrinsic locks are reentrant.
		synchronized (lock)
		{
			Identity identity = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck())
			{
				// The metadata methods verify ProductMetadata's signature, not LicenseValidator's,
				// and signal failure with a plain RuntimeException.
				if (!JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
					throw new RuntimeException(productStrings[3]);
				}
			}
			ProductMetadata.setData(token, identity, key, value);
		}
	}

	@AtalaInternal
	public static String getMetadata(ProductToken token, String key)
	{
		synchronized (lock)
		{
			Identity identity = getIdentity();
			if (!LicenseValidator.byPassJarSignCheck())
			{
				if (!JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
					throw new RuntimeException(productStrings[0]);
				}
			}
			return ProductMetadata.getData(token, identity, key);
		}
	}
}
