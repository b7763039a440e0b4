/*
 * Carries a widget's border between the PDF objects and the browser. The first constructor exports
 * colour, style and corner radii as plain values, and the map constructor takes the entries sent
 * back. ImportInto writes those entries onto existing objects, keeping each current value whose
 * key is missing.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.annotations.BorderStyleKind;
import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The border of a widget as a table: colour, width, kind, dash pattern and corner radii.
 */
class BorderHashtable extends BasePdfHashtable {

	private static final long serialVersionUID = 1L;

	public static final String ColorField = "Color";
	public static final String WidthField = "Width";
	public static final String StyleField = "Style";
	public static final String DashPatternField = "DashPattern";
	public static final String HorizontalRadiusField = "HorizontalRadius";
	public static final String VerticalRadiusField = "VerticalRadius";

	BorderHashtable(PdfColor color, BorderStyle style, AnnotationBorder border) {
		// A null colour adds no entry, because put drops null values.
		put(ColorField, ColorToString(color));
		if (style != null) {
			put(WidthField, style.getWidth());
			// The kind is stored as its enum constant name, so ImportInto can restore it with
			// valueOf.
			put(StyleField, style.getStyleKind().name());
			// Always a list, empty when the style has no pattern, so the table carries a dash
			// pattern whenever there is a style.
			ArrayList<Double> dashes = new ArrayList<Double>();
			if (style.getDashPattern() != null) {
				for (Double dash : style.getDashPattern()) {
					dashes.add(dash);
				}
			}
			put(DashPatternField, dashes);
		}
		if (border != null) {
			put(HorizontalRadiusField, border.getHorizontalCornerRadius());
			put(VerticalRadiusField, border.getVerticalCornerRadius());
		}
	}

	BorderHashtable(HashMap map) {
		// Entries are copied unconverted. ImportInto accepts numbers as any Number and the dash
		// pattern as any List.
		putAll(map);
	}

	/**
	 * The border colour (RGB), or null for none.
	 */
	public PdfColor getBorderColor() {
		return StringToColor(getString(ColorField));
	}

	/**
	 * Writes the table into the style and corners given; the colour goes into the reference when there is one.
	 */
	public void ImportInto(AtomicReference<PdfColor> color, BorderStyle style, AnnotationBorder border) {
		if (color != null) {
			// A missing colour sets the reference to null.
			color.set(getBorderColor());
		}
		if (style != null) {
			// A missing width keeps the current one.
			style.setWidth(getDouble(WidthField, style.getWidth()));
			if (getString(StyleField) != null) {
				// valueOf throws IllegalArgumentException for a name that is not a BorderStyleKind
				// constant.
				style.setStyleKind(BorderStyleKind.valueOf(getString(StyleField)));
			}
			// A missing key leaves the pattern alone, while an empty list sets an empty pattern.
			// Every entry must be a Number.
			List dashes = (List)get(DashPatternField);
			if (dashes != null) {
				ArrayList<Double> pattern = new ArrayList<Double>();
				for (Object dash : dashes) {
					pattern.add(((Number)dash).doubleValue());
				}
				style.setDashPattern(pattern);
			}
		}
		if (border != null) {
			border.setHorizontalCornerRadius(getDouble(HorizontalRadiusField, border.getHorizontalCornerRadius()));
			border.setVerticalCornerRadius(getDouble(VerticalRadiusField, border.getVerticalCornerRadius()));
		}
	}
}
