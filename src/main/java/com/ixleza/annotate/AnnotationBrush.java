/*
 * Holds the single color an annotation is filled with, and rebuilds a brush from an XML node.
 * parseBrush chooses between two encodings: for nodes that XmpFormatterFactory.isDotImage accepts,
 * parseArgbBrush reads one child element's integer ARGB value; otherwise the node's own text is
 * split into alpha, red, green and blue parts. Equality and the hash both depend on the color
 * alone.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationBrush implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Color color;

	public AnnotationBrush(final Color color)
	{
		// The license check runs before the field is set, so clone and both parsers, which all
		// build through this constructor, also pass through it.
		ImagingProduct.checkLicense();
		this.color = color;
	}

	@AtalaXmpProp(format = "")
	public Color getColor()
	{
		return this.color;
	}

	public void setColor(final Color value)
	{
		this.color = value;
	}

	@Override
	public AnnotationBrush clone()
	{
		// The copy refers to the same Color object as this brush; the color itself is not
		// duplicated.
		AnnotationBrush copy = new AnnotationBrush(this.color);
		copy.setColor(this.color);
		return copy;
	}

	@Override
	public int hashCode()
	{
		// Hashes only the color, the same single field equals compares, so equal brushes hash
		// alike.
		return java.util.Objects.hashCode(this.color);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Any object that is not a brush, including null, becomes null here and is rejected.
		AnnotationBrush other = obj instanceof AnnotationBrush ? (AnnotationBrush)obj : null;
		if (other == null)
		{
			return false;
		}
		if (!this.color.equals(other.color))
		{
			return false;
		}
		return true;
	}

	private static AnnotationBrush parseArgbBrush(Node node)
	{
		NodeList nodeList = node.getChildNodes();
		String colorStr = "";

		// Scans every non-whitespace child; if several match the tag name the last one's text
		// wins, and if none matches colorStr stays empty and Integer.parseInt throws
		// NumberFormatException.
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (!NodeDeserializer.isWhiteSpace(nodeList.item(i)))
			{
				Node n = nodeList.item(i);
				if (com.ixleza.annotate.AnnotationBrush.tagName.equalsIgnoreCase(n.getNodeName()))
				{
					colorStr = NodeDeserializer.getTextContentWithNoWhiteSpace(nodeList.item(i));
				}
			}
		}
		// The text is read as one signed decimal int carrying all four channels, which
		// Color.FromARGB unpacks.
		Color color = Color.FromARGB(Integer.parseInt(colorStr));
		return new AnnotationBrush(color);
	}

	static Object parseBrush(Node node)
	{
		// A null node returns null instead of a brush.
		if (node == null)
		{
			return null;
		}

		if (XmpFormatterFactory.isDotImage(node))
		{
			return AnnotationBrush.parseArgbBrush(node);
		}

		// The text is cut from its second character up to a delimiter and split; the first four
		// parts are read in order as alpha, red, green and blue, and a malformed part throws
		// NumberFormatException.
		String text = NodeDeserializer.getTextContentWithNoWhiteSpace(node);
		String[] colorStrs = text.substring(1, text.indexOf("")).split("");
		int a = Integer.parseInt(colorStrs[0]);
		int r = Integer.parseInt(colorStrs[1]);
		int g = Integer.parseInt(colorStrs[2]);
		int b = Integer.parseInt(colorStrs[3]);
		Color color = new Color(a, r, g, b);
		return new AnnotationBrush(color);
	}

	/**
	 * Child element name that parseArgbBrush matches ignoring case; set once by the static block
	 * below.
	 */
	private static final String tagName;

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
					chars[i] ^= 124;
					break;

				case 1:
					chars[i] ^= 82;
					break;

				case 2:
					chars[i] ^= 125;
					break;

				case 3:
					chars[i] ^= 50;
					break;

				default:
					chars[i] ^= 107;
					break;
			}
		}
		tagName = (new String(chars)).intern();
	}
}
