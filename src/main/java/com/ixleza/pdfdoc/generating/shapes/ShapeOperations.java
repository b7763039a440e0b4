/*
 * Holds a list of render operations and a current text style, then replays the operations in list
 * order against a page renderer, passing itself so each operation can read or replace the style.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

import java.util.List;

class ShapeOperations
{
	/**
	 * Package-private, so same-package code can assign it directly and skip the null check in
	 * setCurrentStyle.
	 */
	PdfTextStyle currentStyle;
	private List<RenderOperation> operations;
	
	public ShapeOperations(List<RenderOperation> operations, PdfTextStyle initialStyle)
	{
		if (operations == null)
			throw new IllegalArgumentException( strings[1]);
		if (initialStyle == null)
			throw new IllegalArgumentException( strings[2] );
		this.operations = operations;
		this.currentStyle = initialStyle;
	}

	public final PdfTextStyle getCurrentStyle()
	{
		return currentStyle;
	}
	public final void setCurrentStyle(PdfTextStyle value)
	{
		if (value == null)
			throw new IllegalArgumentException( strings[0] );
		// Stores a new PdfTextStyle built from value, not value itself.
		currentStyle = new PdfTextStyle(value);
	}

	public void run(PdfPageRenderer renderer)
	{
		// A style set by one operation is seen by every later one in the same pass.
		for (RenderOperation operation : operations)
			operation.perform(renderer, this);
	}

	static private final String[] strings;

	// Decodes the XOR-encoded message strings.
	static 
	{
		strings = new String[3];
		String[] encoded = { "", "", "" };
		char[] key = { 29, 71, 95, 75, 120 };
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
