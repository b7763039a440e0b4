/*
 * Moves a widget's text appearance to the browser and back. The export constructor falls back to
 * the form's appearance. For an automatic size of 0, it estimates a size from the widget's height
 * and the font's line height. ImportInto registers the font and restores 0 when AutoSize is set.
 * It changes the colour only when the colour differs.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The text appearance of a widget as a table: font name, font size (a size of 0 in the PDF is
 * automatic; the table gives the size the text fills the widget's height with) and text colour.
 */
class PdfTextAppearanceHashtable extends BasePdfHashtable {

	private static final long serialVersionUID = 1L;

	public static final String FontNameField = "FontName";
	public static final String FontSizeField = "FontSize";
	public static final String AutoSizeField = "AutoSize";
	public static final String ColorField = "Color";

	/**
	 * Exports the widget's text appearance, or the form's when the widget has none.
	 */
	PdfTextAppearanceHashtable(PdfTextAppearance appearance, PdfTextAppearance formAppearance, PdfBounds bounds, PdfResourceManager fonts) {
		// The form's appearance is used only when the widget has none. With neither, the table
		// stays empty, and ImportInto later returns without changes.
		PdfTextAppearance text = appearance != null ? appearance : formAppearance;
		if (text != null) {
			put(FontNameField, text.getFontName());
			// AutoSize records that the PDF size was 0, because FontSize then holds the estimate
			// instead of 0.
			put(AutoSizeField, text.getFontSize() == 0);
			put(FontSizeField, text.getFontSize() != 0 ? text.getFontSize() : autoSize(text.getFontName(), bounds, fonts));
			put(ColorField, ColorToString(text.getFillColor()));
		}
	}

	PdfTextAppearanceHashtable(HashMap map) {
		putAll(map);
	}

	/**
	 * The size at which one line fills the height, taking the font's ascent minus descent per 1000
	 * units of size. A height of 24 with ascent 900 and descent -300 gives 24 × 1000 / 1200 = 20.
	 */
	private static double autoSize(String fontName, PdfBounds bounds, PdfResourceManager fonts) {
		PdfFontResource font = fontName == null ? null : (PdfFontResource)fonts.get(fontName);
		// With a null name, or when the manager gives no font, 1000 is used, so the size equals
		// the height.
		double lineHeight = font == null ? 1000 : font.getMetrics().getAscent() - font.getMetrics().getDescent();
		return bounds.getHeight() * 1000 / lineHeight;
	}

	/**
	 * Writes font, size and colour into the appearance the reference holds, or into a new one it
	 * then holds; the font is added to the document's fonts. A table without a font changes nothing.
	 *
	 * @throws IOException when the font is not one the document can use
	 */
	public void ImportInto(AtomicReference<PdfTextAppearance> appearance, PdfFontManager fonts) throws IOException {
		String fontName = getString(FontNameField);
		if (fontName == null) {
			return;
		}

		// The font is registered before anything changes, so an IOException here leaves the
		// appearance untouched.
		fonts.addFromFontName(fontName);
		// AutoSize wins over FontSize and restores 0; with neither present the size is also 0.
		double size = getBoolean(AutoSizeField) ? 0 : getDouble(FontSizeField, 0);
		PdfTextAppearance text = appearance.get();
		if (text == null) {
			text = new PdfTextAppearance(fontName, size);
			appearance.set(text);
		} else {
			text.setFontName(fontName);
			text.setFontSize(size);
		}

		String color = getString(ColorField);
		// Compared as text so that an unchanged colour keeps its PdfColor object; a CMYK fill then
		// stays CMYK instead of becoming RGB.
		if (color != null && !color.equals(ColorToString(text.getFillColor()))) {
			text.setFillColor(StringToColor(color));
		}
	}
}
