package com.ixleza.pdfdoc.generating.utilities;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CharBitSet
{
	private int[] words = new int[MAX_CHAR / BITS_PER_WORD + 1];
	private static final int MAX_CHAR = 65535;

	private static final int BITS_PER_WORD = 32;

	public void add(char ch)
	{
		int wordindex = wordIndex(ch);
		int bitindex = bitIndex(ch);
		words[wordindex] |= (1 << bitindex);
	}

	public void remove(char ch)
	{
		int wordindex = wordIndex(ch);
		int bitindex = bitIndex(ch);
		words[wordindex] &= (~(1 << bitindex));
	}
	
	public boolean contains(char ch)
	{
		int wordindex = wordIndex(ch);
		int bitindex = bitIndex(ch);
		return (words[wordindex] & (1 << bitindex)) != 0;
	}
	
	public void unionIntoThis(CharBitSet other)
	{
		int limit = Math.min(this.words.length, other.words.length);
		for (int i = 0; i < limit; i++)
		{
			this.words[i] = this.words[i] | other.words[i];
		}
	}

	private static int wordIndex(char ch)
	{
		return ch / BITS_PER_WORD;
	}

	private static int bitIndex(char ch)
	{
		return ch % BITS_PER_WORD;
	}

	public char first()
	{
		for (int i = 0; i < words.length; ++i)
		{
			if (words[i] != 0)
			{
				return (char)(i * BITS_PER_WORD + lowestBitIndex(words[i])); 
			}
		}

		return (char)MAX_CHAR;
	}
	
	public char last()
	{
		for (int i = words.length - 1; i >= 0; i--)
		{
			if (words[i] != 0)
			{
				return (char)(i * BITS_PER_WORD + highestBitIndex(words[i])); 
			}
		}
		return (char)MAX_CHAR;
	}

	/// <summary>
	/// Returns the index of a number's highest order on bit.  Bits are index from LSB to MSB, starting at 0.
	/// </summary>
	private int highestBitIndex(int i)
	{
		if (i == 0)
			throw new IllegalArgumentException( strings[1]);
		int mask = 0x80000000;
		int index = BITS_PER_WORD - 1;
		while (((i & mask) == 0))
		{
			mask >>>= 1;
			--index;
		}
		return index;
	}

	/// <summary>
	/// Returns the index of a number's lowest order on bit.  Bits are index from LSB to MSB, starting at 0.
	/// </summary>
	private int lowestBitIndex(int i)
	{
		if (i == 0)
			throw new IllegalArgumentException( strings[0]);
		int index = 0;
		while (((i & 0x01) == 0))
		{
			i >>>= 1;
			++index;
		}
		return index;
	}

	/**
	 * Returns a CharBitSet containing all characters 0 through 255 of the 8-bit ASCII character set.
	 * @return the new set
	 */
	public static CharBitSet for8BitASCII()
	{
		CharBitSet chars = new CharBitSet();
		for (int i = 0; i < 256; i++)
		{
			chars.add((char)i);
		}
		return chars;
	}

	static private final String[] strings;

	// Decodes the XOR-encoded message strings.
	static 
	{
		strings = new String[2];
		String[] encoded = { "", "" };
		char[] key = { 15, 1, 58, 85, 71 };
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				chars[i] = (char)(chars[i] ^ key[i % 5]);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
