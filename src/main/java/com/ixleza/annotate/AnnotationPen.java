/*
 * Holds a stroke's color and width and reads a pen from an XML node. parsePen first collects the
 * text of the two child elements it recognizes, then chooses the encoding: for nodes
 * XmpFormatterFactory.isDotImage accepts, parseLegacyPen reads the color as one ARGB integer;
 * otherwise the color text is split into alpha, red, green and blue parts. equals and hashCode
 * both use color and width.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class which represent a Pen.
 */
public class AnnotationPen implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Color  color;

	private float  width;


	public AnnotationPen(final Color color, final float width)
	{
		ImagingProduct.checkLicense();

		this.color = color;
		this.width = width;
	}

	/**
	 * Width keeps its default of 0 until setWidth is called.
	 */
	public AnnotationPen(final Color color)
	{
		ImagingProduct.checkLicense();

		this.color = color;
	}

	/**
	 * Get the color of the pen
	 */
	@AtalaXmpProp(format = "")
	public Color getColor()
	{
		return this.color;
	}

	public void setColor(final Color value)
	{
		this.color = value;
	}

	/**
	 * Get the width of the pen
	 */
	@AtalaXmpProp
	public float getWidth()
	{
		return this.width;
	}

	public void setWidth(final float value)
	{
		this.width = value;
	}

	@Override
	public AnnotationPen clone()
	{
		// Builds with the color-only constructor and sets width afterwards; the copy shares the
		// same Color object.
		AnnotationPen copy = new AnnotationPen(this.color);
		copy.setWidth(this.width);
		return copy;
	}

	@Override
	public int hashCode()
	{
		// Hashes the two fields equals compares, so equal pens hash alike.
		return java.util.Objects.hash(this.color, this.width);
	}

	@Override
	public boolean equals(Object obj)
	{
		AnnotationPen other = obj instanceof AnnotationPen ? (AnnotationPen)obj : null;
		if (other == null)
		{
			return false;
		}
		if (!this.color.equals(other.color))
		{
			return false;
		}
		// Widths must be exactly equal as floats.
		if (this.width != other.width)
		{
			return false;
		}
		return true;
	}

	/**
	 * Return a new pen as read from an XML node
	 */
	static Object parsePen(Node node)
	{
		NodeList nodeList = node.getChildNodes();
		String width = "";
		String colorStr = "";
		// The last matching child wins for each field; a missing width element leaves empty text,
		// which Float.parseFloat rejects with NumberFormatException.
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (!NodeDeserializer.isWhiteSpace(nodeList.item(i)))
			{
				String nodeName = nodeList.item(i).getNodeName();
				String textContent = NodeDeserializer.getTextContentWithNoWhiteSpace(
					nodeList.item(i));
				if (nodeName.equals(AnnotationPen.tagNames[1]))
				{
					width = textContent;
				}
				else if (nodeName.equals(AnnotationPen.tagNames[0]))
				{
					colorStr = textContent;
				}
			}
		}

		// The children are read before this branch, so both encodings receive the same width and
		// color text.
		if (XmpFormatterFactory.isDotImage(node))
		{
			return AnnotationPen.parseLegacyPen(node, width, colorStr);
		}

		// The color text is cut from its second character up to a delimiter and split, and the
		// first four parts are read as alpha, red, green and blue.
		String[] colorStrs = colorStr.substring(1, colorStr.indexOf("")).split("");
		int a = Integer.parseInt(colorStrs[0]);
		int r = Integer.parseInt(colorStrs[1]);
		int g = Integer.parseInt(colorStrs[2]);
		int b = Integer.parseInt(colorStrs[3]);
		float widthvalue = Float.parseFloat(width);

		Color color = new Color(a, r, g, b);
		return new AnnotationPen(color, widthvalue);
	}

	private static Object parseLegacyPen(Node node, String width, String colorstr)
	{
		float widthvalue = Float.parseFloat(width);

		// The whole color is one signed decimal int that Color.FromARGB unpacks into its channels.
		Color color = Color.FromARGB(Integer.parseInt(colorstr));
		return new AnnotationPen(color, widthvalue);
	}

	/**
	 * Index 0 is the color element's name and index 1 the width element's name; set once by the
	 * static block below.
	 */
	private static final String[] tagNames;

	// Decodes the obfuscated constant strings.
	static
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, and each
		// result is interned.
		String[] encoded = { "", "" };
		tagNames = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++)
		{
			char[] chars = encoded[j].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				switch (i % 5)
				{
					case 0:
						chars[i] ^= 63;
						break;

					case 1:
						chars[i] ^= 87;
						break;

					case 2:
						chars[i] ^= 122;
						break;

					case 3:
						chars[i] ^= 21;
						break;

					default:
						chars[i] ^= 56;
						break;
				}
			}
			tagNames[j] = (new String(chars)).intern();
		}
	}
}
