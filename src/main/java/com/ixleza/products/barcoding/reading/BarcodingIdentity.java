/*
 * Builds the licensing identity for the reading library: the static block turns two stored strings
 * into identityStrings, and the constructor passes both entries and an empty int array to
 * Identity.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.Identity;

/**
 * Identity for licensing the Barcode Reading Library.
 */
public class BarcodingIdentity extends Identity {
    
    private static final String [] identityStrings;
    
	// decodes the obfuscated identity strings
	static { 
		String [] encoded = { "", "" };
		String [] x = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int reint = chars[i];
				// Keys cycle by position mod 5, so index 6 uses 6 % 5 = 1, key 13.
				switch (i % 5) {
				case 0:
					reint = reint ^ 101;
					break;
				case 1:
					reint = reint ^ 13;
					break;
				case 2:
					reint = reint ^ 121;
					break;
				case 3:
					reint = reint ^ 59;
					break;
				default:
					reint = reint ^ 103;
				}
				chars[i] = (char) reint;
			}
			x[index] = new String(chars).intern();
		}
		identityStrings = x;
	}
	
	BarcodingIdentity() {
		// Depends on the static block having filled both slots.
		super(identityStrings[0], identityStrings[1], new int[] {});
	}
}
