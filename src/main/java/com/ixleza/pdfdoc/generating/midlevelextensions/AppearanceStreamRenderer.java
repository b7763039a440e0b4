/*
 * Converts between a default appearance string and a graphics state, in both directions. An
 * instance wraps the given string between two fixed table strings and encodes it. Each run call
 * parses that content with ContentRunner, replays the resulting display list into a
 * StateCollector, and keeps the final graphics state for getGState. The static toDAString goes the
 * other way: it writes the non-default settings of a PdfTextAppearance into a text block,
 * serializes it, and cuts out the text between two marker strings.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.ContentGraphics;
import com.ixleza.pdfdoc.midlevel.ContentRunner;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfCharUtil;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfXrefTable;
import com.ixleza.pdfdoc.midlevel.StateCollector;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Runs a default appearance (/DA) string through the content parser to obtain
 * its graphics state, and builds such strings from text appearances.
 */
@AtalaInternal
public class AppearanceStreamRenderer {
	private ByteArrayImageInputStream input;
	private GraphicsState gState;

	public AppearanceStreamRenderer(String daString) {
		StringBuilder sb = new StringBuilder();
		sb.append(lookupStrings[1]);
		sb.append(daString);
		sb.append(lookupStrings[2]);
		// Starts as an empty array, so if the charset named by the first table entry is not
		// supported the stream holds no bytes rather than being null.
		byte[] bytes = new byte[0];
		try {
			bytes = sb.toString().getBytes(lookupStrings[0]);
		} catch (UnsupportedEncodingException ignored) {
		}
		this.input = new ByteArrayImageInputStream(bytes);
	}

	public void run(PdfDocument document, PdfXrefTable parentXrefTable) {
		try {
			// Rewinds first because the same stream is kept across calls, so each run parses the
			// whole string again from its start.
			this.input.seek(0);
			ContentRunner runner = new ContentRunner(document, parentXrefTable,
					this.input, new PdfCharUtil(this.input));
			runner.run();
			StateCollector stateCollector = new StateCollector();
			runner.getGraphics().getDisplayList().rip(stateCollector);
			// If an IOException occurs, the stored state keeps its earlier value, which stays null
			// until some run succeeds.
			this.setGState(stateCollector.getGS().getCurrent());
		} catch (IOException ignored) {
		}
	}

	public final GraphicsState getGState() {
		return this.gState;
	}

	public final void setGState(GraphicsState gState) {
		this.gState = gState;
	}

	public static String toDAString(PdfTextAppearance tfa,
			StringMappingFunc func) {
		ContentGraphics graphics = new ContentGraphics();
		graphics.beginText();
		// Only values that differ from their defaults are written, and the matrix only when it is
		// not the identity, while the font is always set.
		if (!tfa.isCharacterSpacingDefault())
			graphics.setCharSpacing(tfa.getCharacterSpacing());
		if (!tfa.isWordSpacingDefault())
			graphics.setWordSpacing(tfa.getWordSpacing());
		if (!tfa.isHorizontalScalingDefault())
			graphics.setTextHorizontalScalePercentage(tfa
					.getHorizontalScaling());
		if (!tfa.isLeadingDefault())
			graphics.setTextLeading(tfa.getLeading());
		if (!tfa.isRiseDefault())
			graphics.setTextRise(tfa.getRise());
		if (!tfa.isRenderModeDefault())
			graphics.setTextRenderingMode(tfa.getRenderMode()
					.toMLTextRenderMode());
		if (tfa.needsStrokeColor())
			graphics.setStrokeColor(tfa.getStrokeColor());
		if (tfa.needsFillColor())
			graphics.setColor(tfa.getFillColor());
		// The font name passes through func first, so the string names the font as the caller's
		// mapping gives it.
		String fontName = func.map(tfa.getFontName());
		graphics.setFont(fontName, tfa.getFontSize());
		if (!tfa.getMatrix().isIdentity())
			graphics.transform(tfa.getMatrix());
		graphics.endText();
		MemoryImageOutputStream stream = new MemoryImageOutputStream();
		try {
			graphics.internalToStream(stream);
			stream.seek(0);
		} catch (IOException ioe) {
			PdfErrors.exception(ioe);
		}

		byte[] bytes = stream.toArray();
		String str = new String(bytes, Charset.forName(lookupStrings[4]));
		// start lies two characters past where the first marker begins, and if that marker is
		// absent indexOf gives -1 and start becomes 1; end keeps the first character of the last
		// end marker.
		int start = str.indexOf(lookupStrings[5]) + 2;
		int end = str.lastIndexOf(lookupStrings[3]) + 1;
		str = str.substring(start, end);
		return str;
	}

	private static final String[] lookupStrings;

	// Decodes the XOR-masked string table.
	static {
		String[] encoded = { "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 56;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			lookupStrings[i] = new String(chars).intern();
		}
	}

}
