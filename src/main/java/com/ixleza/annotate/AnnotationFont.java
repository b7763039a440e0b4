/*
 * Stores a font's name, size, four style flags and a character-set number, and reads a font back
 * from an XML node. parseFont walks the node's children, matching each element name against the
 * tagNames table filled by the static block, keeps each match's text, then builds the font from
 * name and size and applies the flags and char set through setters. equals, hashCode and clone all
 * cover the same seven fields.
 */
package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Defines a font used to render an Annotation object.
 */
public class AnnotationFont implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private float size;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strikeout;
	/**
	 * No constructor takes this value; it stays 0 until setCharSet is called.
	 */
	private int charSet;


	public AnnotationFont()
	{
		this.name = tagNames[9];
		// The no-argument font has size 12 and the name held in tagNames[9].
		this.size = 12;
		ImagingProduct.checkLicense();
	}

	/**
	 * Starts from an initial name and size 12, then overwrites both with the arguments, so only
	 * the given values remain.
	 */
	public AnnotationFont(final String name, final float size)
	{
		this.name = tagNames[0];
		this.size = 12;
		ImagingProduct.checkLicense();

		this.name = name;
		this.size = size;
	}

	/**
	 * charSet is not a parameter here and stays 0.
	 */
	public AnnotationFont(final String name, final float size, final boolean bold,
		final boolean italic, final boolean underline, final boolean strikeout)
	{
		this.name = tagNames[8];
		this.size = 12;
		ImagingProduct.checkLicense();

		this.name = name;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.strikeout = strikeout;
	}

	@AtalaXmpProp
	public int getCharSet()
	{
		return this.charSet;
	}

	public void setCharSet(final int value)
	{ this.charSet = value; }

	@AtalaXmpProp
	public boolean getBold()
	{
		return this.bold;
	}

	public void setBold(final boolean value)
	{
		this.bold = value;
	}

	@AtalaXmpProp
	public boolean getItalic()
	{
		return this.italic;
	}

	public void setItalic(final boolean value)
	{
		this.italic = value;
	}

	@AtalaXmpProp
	public boolean getUnderline()
	{
		return this.underline;
	}

	public void setUnderline(final boolean value)
	{
		this.underline = value;
	}

	@AtalaXmpProp
	public boolean getStrikeout()
	{
		return this.strikeout;
	}

	public void setStrikeout(final boolean value)
	{
		this.strikeout = value;
	}

	@AtalaXmpProp
	public float getSize()
	{
		return this.size;
	}

	public void setSize(final float value)
	{
		this.size = value;
	}

	@AtalaXmpProp
	public String getName()
	{
		return this.name;
	}

	public void setName(final String value)
	{
		this.name = value;
	}

	@Override
	public AnnotationFont clone()
	{
		AnnotationFont font = new AnnotationFont(this.name, this.size, this.bold, this.italic,
			this.underline, this.strikeout);
		// The six-flag constructor does not take charSet, so it is copied afterwards; without this
		// step the copy's char set would be 0 and it would not equal its source.
		font.setCharSet(this.charSet);
		return font;
	}

	@Override
	public int hashCode()
	{
		// Uses the same seven fields that equals compares, so equal fonts get equal hashes.
		return java.util.Objects.hash(this.name, this.size, this.bold, this.italic, this.underline,
			this.strikeout, this.charSet);
	}

	@Override
	public boolean equals(Object obj)
	{
		AnnotationFont other = obj instanceof AnnotationFont ? (AnnotationFont)obj : null;
		if (other == null)
		{
			return false;
		}

		if (this.charSet != other.getCharSet())
		{
			return false;
		}

		if (this.bold != other.getBold())
		{
			return false;
		}

		if (this.italic != other.getItalic())
		{
			return false;
		}

		if (this.underline != other.getUnderline())
		{
			return false;
		}

		if (this.strikeout != other.getStrikeout())
		{
			return false;
		}

		// Sizes must match exactly as floats; no tolerance is applied.
		if (this.size != other.getSize())
		{
			return false;
		}

		if (!this.name.equals(other.getName()))
		{
			return false;
		}

		return true;
	}

	static AnnotationFont parseFont(Node node)
	{
		NodeList nodeList = node.getChildNodes();

		// Elements absent from the node keep these starting values: size 0, empty flag strings
		// that parse to false, and an empty char set that makes Integer.parseInt throw
		// NumberFormatException.
		String name = "";
		String charSet = "";
		String bold = "";
		String underline = "";
		String strikeout = "";
		String italic = "";
		float size = 0.0f;

		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (!NodeDeserializer.isWhiteSpace(nodeList.item(i)))
			{
				String nodeName = nodeList.item(i).getNodeName();
				String textContent = NodeDeserializer.getTextContentWithNoWhiteSpace(
					nodeList.item(i));

				// Names are matched exactly and case-sensitively; unmatched elements are ignored,
				// and a repeated element overwrites the earlier value.
				if (nodeName.equals(tagNames[2]))
				{
					name = textContent;
				}
				else if (nodeName.equals(tagNames[4]))
				{
						// Malformed size text throws NumberFormatException and aborts the whole
						// parse.
						size = Float.parseFloat(textContent);
				}
				else if (nodeName.equals(tagNames[7]))
				{
					charSet = textContent;
				}
				else if (nodeName.equals(tagNames[1]))
				{
					bold = textContent;
				}
				else if (nodeName.equals(tagNames[6]))
				{
					italic = textContent;
				}
				else if (nodeName.equals(tagNames[5]))
				{
					underline = textContent;
				}
				else if (nodeName.equals(tagNames[3]))
				{
					strikeout = textContent;
				}
			}
		}

		// The two-argument constructor sets name and size; everything else comes from the setters
		// below.
		AnnotationFont af = new AnnotationFont(name, size);

		// Boolean.parseBoolean yields true only for the text true in any letter case; any other
		// text, including empty, gives false.
		af.setBold(Boolean.parseBoolean(bold));
		af.setUnderline(Boolean.parseBoolean(underline));
		af.setStrikeout(Boolean.parseBoolean(strikeout));
		af.setItalic(Boolean.parseBoolean(italic));
		af.setCharSet(Integer.parseInt(charSet));

		return af;
	}

	/**
	 * Ten element names: parseFont uses indices 1 to 7, and the constructors use 0, 8 and 9 as
	 * initial names.
	 */
	private static final String[] tagNames;

	// Decodes the obfuscated constant strings.
	static
	{
		// Each string's characters are XORed with one of five keys chosen by index modulo 5, then
		// interned into the same position of tagNames.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		tagNames = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++)
		{
			char[] chars = encoded[j].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				switch (i % 5)
				{
					case 0:
						chars[i] ^= 41;
						break;

					case 1:
						chars[i] ^= 14;
						break;

					case 2:
						chars[i] ^= 112;
						break;

					case 3:
						chars[i] ^= 25;
						break;

					default:
						chars[i] ^= 12;
						break;
				}
			}
			tagNames[j] = (new String(chars)).intern();
		}
	}
}
