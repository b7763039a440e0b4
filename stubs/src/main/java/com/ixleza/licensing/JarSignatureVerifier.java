// Stand-in for the jar-signature check: the jars built here carry no maker's signature.
package com.ixleza.licensing;

public final class JarSignatureVerifier {
	private JarSignatureVerifier() {
	}

	public static boolean isAtalaSigned(Class<?> type) {
		return false;
	}
}
