// Stand-in for the licence server: no licence can be had here, so every check refuses.
package com.ixleza.licensing;

import com.ixleza.products.Identity;

public final class LicenseValidator {
	private LicenseValidator() {
	}

	public static boolean byPassJarSignCheck() {
		return false;
	}

	public static boolean isLicensed(Identity id) {
		return false;
	}

	public static boolean containsFlag(Identity id, String flag) {
		return false;
	}

	public static void throwIfNotLicensed(Identity id) {
		throw new IxlezaLicenseException("not licensed");
	}
}
