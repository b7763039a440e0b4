/*
 * Wraps one non-null AnnotationData so it can be walked with a for-each loop. Each call to
 * iterator creates a new AnnotationDataCursor bound to this wrapper, and the static getData
 * accessor exposes the wrapped object to code in the same package.
 */
package com.ixleza.annotate;

import java.util.Iterator;

/**
 * This class is a wrapper for AnnotationData (or LayerData).
 */
public class DFAnnotationDataIterator implements Iterable<AnnotationData>
{
	private AnnotationData data;

	public DFAnnotationDataIterator(final AnnotationData data)
	{
		// A null argument is rejected before any field is set.
		if (data == null)
		{
			throw new IllegalArgumentException(nullDataMessage);
		}

		// TypeCast.as is tried with LayerData first and then with AnnotationData; the first
		// non-null result becomes the wrapped data.
		LayerData ld = com.ixleza.internals.reflection.TypeCast.as(data, LayerData.class);

		if (ld != null)
		{
			this.data = ld;
		}
		else
		{
			AnnotationData ad = com.ixleza.internals.reflection.TypeCast.as(data,
				AnnotationData.class);

			if (ad != null)
			{
				this.data = ad;
			}
		}
	}

	@Override
	public Iterator<AnnotationData> iterator()
	{
		// Every call builds a fresh cursor over this wrapper.
		return new AnnotationDataCursor(this);
	}

	static AnnotationData getData(DFAnnotationDataIterator iterator)
	{
		return iterator.data;
	}

	private static final String nullDataMessage;

	// Decodes the obfuscated constant string.
	static
	{
		// Each character is XORed with one of five keys picked by its index modulo 5, and the
		// result is interned.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					chars[i] ^= 9;
					break;

				case 1:
					chars[i] ^= 110;
					break;

				case 2:
					chars[i] ^= 68;
					break;

				case 3:
					chars[i] ^= 26;
					break;

				default:
					chars[i] ^= 63;
					break;
			}
		}
		nullDataMessage = (new String(chars)).intern();
	}
}
