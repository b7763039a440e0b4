/*
 * Base of the form tables exchanged with the browser. It is a synchronised Hashtable whose put
 * drops null values, with typed readers that accept either native values or their text form.
 * Static converters turn PDF colours into "#rrggbb" or "c,m,y,k" strings and back.
 * GetRectangleForResolution maps a widget's PDF bounds into the top-left, y-down frame of the
 * rotated page.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * A table of key/value pairs that holds part of a PDF form for the browser, with the conversions
 * its values need: colours as text, and a widget's rectangle as the viewer shows it. A null value
 * is no entry.
 */
abstract class BasePdfHashtable extends Hashtable<String, Object> {

	private static final long serialVersionUID = 1L;

	@Override
	public synchronized Object put(String key, Object value) {
		// Hashtable rejects null values, so a null removes the key instead, which also clears an
		// earlier value.
		return value == null ? remove(key) : super.put(key, value);
	}

	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String key) {
		Object value = get(key);
		// A Boolean is returned as it is; anything else goes through its text. Only "true", in any
		// case, gives true, so a missing key gives false.
		return value instanceof Boolean ? (Boolean)value : Boolean.parseBoolean(getString(key));
	}

	/**
	 * The number under the key, or the default when there is none.
	 */
	public double getDouble(String key, double defaultValue) {
		Object value = get(key);
		if (value == null) {
			return defaultValue;
		}
		// Values parsed from JSON or set from Java arrive as a Number. Text is parsed, and text
		// that is not a number throws NumberFormatException.
		return value instanceof Number ? ((Number)value).doubleValue() : Double.parseDouble(value.toString());
	}

	/**
	 * The colour as "#rrggbb", or null for none; gray and CMYK colours are converted to RGB.
	 */
	public static String ColorToString(PdfColor color) {
		if (color == null) {
			return null;
		}

		// A PdfColor that is not a ResourceColor throws ClassCastException here. The channel count
		// picks gray (1), CMYK (4) or RGB.
		double[] c = ((ResourceColor)color).getChannels();
		double r, g, b;
		if (c.length == 1) {
			r = g = b = c[0];
		} else if (c.length == 4) {
			// Subtractive CMYK to RGB: c = 0.2 and k = 0.5 give r = 0.8 × 0.5 = 0.4.
			r = (1 - c[0]) * (1 - c[3]);
			g = (1 - c[1]) * (1 - c[3]);
			b = (1 - c[2]) * (1 - c[3]);
		} else {
			r = c[0];
			g = c[1];
			b = c[2];
		}
		// Channels scale from 0..1 to 0..255 and are printed as two hex digits: 0.4 rounds to 102,
		// written "66".
		return String.format("#%02x%02x%02x", Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
	}

	/**
	 * The components of a CMYK colour as "c,m,y,k" (each 0..1), or null for none.
	 */
	public static String CmykColorToString(PdfCmykColor color) {
		if (color == null) {
			return null;
		}

		double[] c = color.getChannels();
		// The doubles use Java's default text, so 0.5 becomes "0.5" and 1 becomes "1.0".
		// StringToCmykColor parses that back.
		return c[0] + "," + c[1] + "," + c[2] + "," + c[3];
	}

	/**
	 * The RGB colour of a "#rrggbb" text, or null for none.
	 */
	public static PdfColor StringToColor(String text) {
		if (text == null) {
			return null;
		}

		// Skips the leading '#': "#ff8000" gives 0xff8000, so r = 1.0, g = 128/255 and b = 0.
		int rgb = Integer.parseInt(text.substring(1), 16);
		return new PdfRgbColor((rgb >> 16) / 255.0, (rgb >> 8 & 0xff) / 255.0, (rgb & 0xff) / 255.0);
	}

	/**
	 * The CMYK colour of a "c,m,y,k" text, or null for none.
	 */
	public static PdfCmykColor StringToCmykColor(String text) {
		if (text == null) {
			return null;
		}

		String[] c = text.split(",");
		// Needs at least four comma-separated numbers; fewer throw ArrayIndexOutOfBoundsException.
		return new PdfCmykColor(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]), Double.parseDouble(c[3]));
	}

	/**
	 * The widget's rectangle as the viewer shows its page, in points: turned with the page's
	 * rotation, and measured from the top left corner of the turned page with y going down.
	 */
	public Rectangle2D GetRectangleForResolution(BaseWidgetAnnotation annotation) {
		PdfGeneratedPage page = annotation.getParentPage();
		PdfBounds media = page.getMediaBox();
		PdfBounds bounds = annotation.getBounds();
		// Position relative to the media box's lower left corner, with y going up.
		double x = bounds.getLeft() - media.getLeft();
		double y = bounds.getBottom() - media.getBottom();
		double w = bounds.getWidth();
		double h = bounds.getHeight();

		// Each rotation re-expresses the rectangle in the top-left, y-down frame of the turned
		// page. Unrotated, only y flips: on a 612 × 792 media box, bounds at y = 700 with h = 20
		// give a top of 792 - 700 - 20 = 72.
		switch (page.getRotation()) {
		case ROTATE_90:
			return new Rectangle2D.Double(y, x, h, w);
		case ROTATE_180:
			return new Rectangle2D.Double(media.getWidth() - x - w, y, w, h);
		case ROTATE_270:
			return new Rectangle2D.Double(media.getHeight() - y - h, media.getWidth() - x - w, h, w);
		default:
			return new Rectangle2D.Double(x, media.getHeight() - y - h, w, h);
		}
	}
}
