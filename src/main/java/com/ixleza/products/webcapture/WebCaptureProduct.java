package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;
import com.ixleza.licensing.JarSignatureVerifier;

/**
 * Describes identification information and licensing information for the web
 * capture product.
 * 
 */
public final class WebCaptureProduct {
	private static Object lock;
	private static WebCaptureIdentity cachedIdentity;

	private static final String[] strings;
	static {
		// XOR-decode the string table with a five-character repeating key
		String[] encoded = { "", "", "", "" };
		String[] array = new String[4];
		for (int i = 0; i < encoded.length; i++) {
			char[] c = encoded[i].toCharArray();
			for (int pos = 0; pos < c.length; pos++) {
				int value;
				switch (pos % 5) {
				case 0:
					value = 73;
					break;
				case 1:
					value = 112;
					break;
				case 2:
					value = 10;
					break;
				case 3:
					value = 34;
					break;
				default:
					value = 63;
					break;
				}
				c[pos] = (char) (c[pos] ^ value);
			}
			array[i] = new String(c).intern();
		}
		strings = array;
		lock = new Object();
	}

	private WebCaptureProduct() {
	}

	public static Identity getIdentity() {
		synchronized (lock) {
			if (cachedIdentity == null) {
				cachedIdentity = new WebCaptureIdentity();
			}
			return cachedIdentity;
		}
	}

	/**
	 * Ensure that this software is explicitly licensed within the runtime
	 * environment. An exception will be thrown if the software is not
	 * licensed.
	 * 
	 * @throws IxlezaLicenseException
	 *             if the signature check fails or the software is not licensed
	 */
	public static void checkLicense() {
		Identity id = getIdentity();
		if (!LicenseValidator.byPassJarSignCheck()) {
			boolean b = JarSignatureVerifier.isAtalaSigned(LicenseValidator.class);
			if (!b) {
				throw new IxlezaLicenseException(strings[3]);
			}
		}
		LicenseValidator.throwIfNotLicensed(id);
	}

	/**
	 * Check if this software is explicitly licensed within the runtime
	 * environment.
	 * 
	 * @return True if and only if this software identified by id is explicitly
	 *         licensed in the runtime environment.
	 */
	public static boolean isLicensed() {
		Identity id = getIdentity();

		if (!LicenseValidator.byPassJarSignCheck()) {
			boolean b = JarSignatureVerifier.isAtalaSigned(LicenseValidator.class);
			if (!b) {
				return false;
			}
		}
		return LicenseValidator.isLicensed(id);
	}

	/**
	 * Return whether the web capture VRS feature has been licensed.
	 * 
	 * @return true if the VRS feature is licensed.
	 */
	public static boolean isVrsLicensed() {
		return LicenseValidator.containsFlag(getIdentity(), strings[0]);
	}

	/**
	 * Set product-specific metadata for this product.
	 * 
	 * @param token
	 *            Authentication token; see {@link ProductToken}.
	 * @param key
	 *            Metadata key.
	 * @param data
	 *            Metadata value.
	 */
	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String data) {
		synchronized (lock) {
			Identity id = WebCaptureProduct.getIdentity();

			if (!LicenseValidator.byPassJarSignCheck()) {
				if (!JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
					throw new RuntimeException(strings[2]);
				}
			}
			ProductMetadata.setData(token, id, key, data);
		}
	}

	/**
	 * Get product-specific metadata associated with this product.
	 * 
	 * @param token
	 *            Authentication token; see {@link ProductToken}.
	 * @param key
	 *            Metadata key.
	 */
	@AtalaInternal
	public static String getMetadata(ProductToken token, String key) {
		synchronized (lock) {
			Identity id = WebCaptureProduct.getIdentity();
			if (!LicenseValidator.byPassJarSignCheck()) {
				if (!JarSignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
					throw new RuntimeException(strings[1]);
				}
			}
			return ProductMetadata.getData(token, id, key);
		}
	}
}
