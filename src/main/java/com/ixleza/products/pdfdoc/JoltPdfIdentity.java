/*
 * Builds the product's fixed Identity at construction: the two string arguments come from a table
 * decoded once when the class loads, and the third argument is an empty int array.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

public class JoltPdfIdentity extends Identity {
	private static final String[] identityStrings;

	static
	{
		String[] encoded = { "", "" };
		String[] strings = new String[2];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			// XOR every character with a repeating five-value key
			if (chars.length > 0) do
			{
				int keyValue;
				// The key cycles on pos % 5, so positions 0 and 5 both use 102 and position 4 uses
				// 2.
				switch (pos % 5)
				{
				case 0: 
					keyValue = 102;
					break;
				case 1: 
					keyValue = 69;
					break;
				case 2: 
					keyValue = 101;
					break;
				case 3: 
					keyValue = 70;
					break;
				default: 
					keyValue = 2;
				}
				chars[pos] = ((char)(chars[pos] ^ keyValue));
				pos++;
			} while (pos < chars.length);
			strings[index] = new String(chars).intern();
		}
		identityStrings = strings;
	}

	JoltPdfIdentity()
	{
		// The constructor is package-private, so only same-package code such as JoltPdfProduct can
		// create this identity.
		super(identityStrings[0], identityStrings[1], new int[0]);
	}
}
