/*
 * Builds the default appearance templates for checkbox and radio-button widgets and installs them
 * by name into the template collection of a GlobalResources. installDefaultAppearances reads four
 * shared static colors and hands them to getCheckAppearances and getRadioAppearances. Each of
 * those returns six name and template pairs, built by private helpers that draw a framed square, a
 * checkmark, a ring or a dot into a fresh DrawingTemplate. The pair names and the null-argument
 * messages come from the templateStrings table, which is filled once at class load, so a caller
 * that looks a template up through a name getter gets the same string that installation used. A
 * color changed through a setter only affects templates built after the change.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

public class DefaultWidgetTemplates {
	/**
	 * Shared defaults that installDefaultAppearances reads each time it runs. They are global and
	 * mutable, so one setter call changes the look of every later default installation.
	 */
	private static PdfColor normalColor;
	private static PdfColor activatedColor;
	private static PdfColor rolloverColor;
	private static PdfColor activatedHilightColor;


	/**
	 * Filled at class load by running each entry through decode. Slots 0–2 and 6–8 hold the
	 * exception messages for the two appearance builders, and the other twelve slots hold the
	 * template names returned by the getters below.
	 */
	private static final String[] templateStrings = {
		decode(""), //	0
		decode(""), //	1
		decode(""), //	2
		decode(""), //	3
		decode(""), //	4
		decode(""), //	5
		decode(""), //	6
		decode(""), //	7
		decode(""), //	8
		decode(""), //	9
		decode(""), //	10
		decode(""), //	11
		decode(""), //	12
		decode(""), //	13
		decode(""), //	14
		decode(""), //	15
		decode(""), //	16
		decode(""), //	17
	};

	static {
		// Default palette: the normal, activated and rollover colors are black (every RGB
		// component 0.0), and the activated highlight is mid gray (0.5 each).
		setNormalColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
		setActivatedColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
		setActivatedHilightColor(PdfColorFactory.fromRgb(0.5, 0.5, 0.5));
		setRolloverColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
	}

	// Unmasks an XOR-encoded string constant.
	private static String decode(String encoded) {
		// Works on a copy of the characters. Each position i is XORed with one of five constants
		// chosen by i % 5, so the key repeats every five characters. For example, position 7 gives
		// 7 % 5 = 2, so that character is XORed with 98. Running the routine a second time
		// restores the input.
		char[] buffer = encoded.toCharArray();
		for (int i = 0; i < buffer.length; i++) {
			int offset;
			switch (i % 5) {
				case 0:
					offset = 52;
					break;
				case 1:
					offset = 58;
					break;
				case 2:
					offset = 98;
					break;
				case 3:
					offset = 28;
					break;
				default:
					offset = 22;
					break;
			}
			buffer[i] ^= offset;
		}
		// Interning returns the pooled instance, so equal names compare identical even with ==.
		return new String(buffer).intern();
	}

	/**
	 * Reads the static colors at call time, then installs the six checkbox templates followed by
	 * the six radio templates. replaceExisting is passed unchanged to both calls.
	 */
	public static void installDefaultAppearances(GlobalResources resources, boolean replaceExisting) {
		installAppearances(resources, replaceExisting, getCheckAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
		installAppearances(resources, replaceExisting, getRadioAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
	}

	/**
	 * With replaceExisting, a name that is already present is removed before the new template is
	 * added, so the new template wins. Without it, an existing entry stays and only missing names
	 * are added. Duplicate names inside appearances follow the same rule: the later one wins when
	 * replacing, and the first one wins otherwise.
	 */
	public static void installAppearances(GlobalResources resources, boolean replaceExisting, Iterable<StringDrawingTemplatePair> appearances) {
		for (StringDrawingTemplatePair item : appearances) {

			if (replaceExisting) {
				if (resources.getTemplates().contains(item.getName()))
					resources.getTemplates().remove(item.getName());
				resources.getTemplates().add(item.getName(), item.getTemplate());
			}
			else {
				if (!resources.getTemplates().contains(item.getName()))
					resources.getTemplates().add(item.getName(), item.getTemplate());
			}
		}
	}

	public static PdfColor getNormalColor() {
		return normalColor;
	}

	public static void setNormalColor(PdfColor value) {
		normalColor = value;
	}

	public static PdfColor getActivatedColor() {
		return activatedColor;
	}

	public static void setActivatedColor(PdfColor value) {
		activatedColor = value;
	}

	public static PdfColor getRolloverColor() {
		return rolloverColor;
	}

	public static void setRolloverColor(PdfColor value) {
		rolloverColor = value;
	}

	public static PdfColor getActivatedHilightColor() {
		return activatedHilightColor;
	}

	public static void setActivatedHilightColor(PdfColor value) {
		activatedHilightColor = value;
	}

	/**
	 * Each name getter returns a fixed slot of templateStrings, and the slots are not in getter
	 * order (checked normal is 3, cleared normal is 5). The same getters supply both the
	 * installation keys and any later lookups, so moving a slot renames that template everywhere.
	 */
	public static String getCheckboxCheckedNormalName() {
		return templateStrings[3];
	}

	public static String getCheckboxClearedNormalName() {
		return templateStrings[5];
	}

	public static String getCheckboxCheckedActivatedName() {
		return templateStrings[14];
	}

	public static String getCheckboxClearedActivatedName() {
		return templateStrings[15];
	}

	public static String getCheckboxCheckedRolloverName() {
		return templateStrings[12];
	}

	public static String getCheckboxClearedRolloverName() {
		return templateStrings[11];
	}

	public static String getRadioButtonCheckedNormalName() {
		return templateStrings[17];
	}

	public static String getRadioButtonClearedNormalName() {
		return templateStrings[4];
	}

	public static String getRadioButtonCheckedActivatedName() {
		return templateStrings[13];
	}

	public static String getRadioButtonClearedActivatedName() {
		return templateStrings[9];
	}

	public static String getRadioButtonCheckedRolloverName() {
		return templateStrings[16];
	}

	public static String getRadioButtonClearedRolloverName() {
		return templateStrings[10];
	}

	/**
	 * Builds six checkbox templates in a fixed order: checked, then cleared, for the normal,
	 * activated and rollover states. The normal and rollover variants draw outlines only, and the
	 * activated variants add a highlight rectangle. A null normal, activated or rollover color
	 * throws IllegalArgumentException with a message from slot 1, 0 or 2 before anything is built.
	 */
	public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normalColor, PdfColor activatedColor, PdfColor activatedHilightColor, PdfColor rolloverColor) {
		if (normalColor == null)
			throw new IllegalArgumentException(templateStrings[1]);

		if (activatedColor == null)
			throw new IllegalArgumentException(templateStrings[0]);

		if (rolloverColor == null)
			throw new IllegalArgumentException(templateStrings[2]);

		ArrayList<StringDrawingTemplatePair> results = new ArrayList<StringDrawingTemplatePair>();
		// Each entry gets its own template, which starts with empty bounds. The helper replaces
		// those bounds with the drawn geometry's bounds, and because every entry is a separate
		// object, no two names share a drawing list.
		DrawingTemplate checkmarkNormalTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(), checkmarkTemplate(normalColor, checkmarkNormalTemplate)));
		DrawingTemplate boxNormalTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(), squareTemplate(normalColor, boxNormalTemplate)));
		DrawingTemplate filledCheckmarkActivatedTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(), filledCheckmarkTemplate(activatedColor, activatedHilightColor, filledCheckmarkActivatedTemplate)));
		DrawingTemplate boxActivatedTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(), filledSquareTemplate(activatedColor, activatedHilightColor, boxActivatedTemplate)));
		DrawingTemplate checkmarkRolloverTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(), checkboxTemplate(rolloverColor, checkmarkRolloverTemplate)));
		DrawingTemplate boxRolloverTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(), boxTemplate(rolloverColor, boxRolloverTemplate)));
		return results;
	}

	/**
	 * Builds the radio counterpart of getCheckAppearances with the same six-state order. A checked
	 * variant is the ring plus a center dot, and a cleared variant is the ring alone. The null
	 * checks use message slots 8, 6 and 7.
	 */
	public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normalColor, PdfColor activatedColor, PdfColor activatedHilightColor, PdfColor rolloverColor) {
		if (normalColor == null)
			throw new IllegalArgumentException(templateStrings[8]);

		if (activatedColor == null)
			throw new IllegalArgumentException(templateStrings[6]);

		if (rolloverColor == null)
			throw new IllegalArgumentException(templateStrings[7]);

		ArrayList<StringDrawingTemplatePair> results = new ArrayList<StringDrawingTemplatePair>();
		DrawingTemplate dotNormalTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(), radioDotTemplate(normalColor, dotNormalTemplate)));
		DrawingTemplate ringNormalTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(), radioRingTemplate(normalColor, ringNormalTemplate)));
		DrawingTemplate filledDotActivatedTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(), filledRadioDotTemplate(activatedColor, activatedHilightColor, filledDotActivatedTemplate)));
		DrawingTemplate filledRingActivatedTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(), filledRadioRingTemplate(activatedColor, activatedHilightColor, filledRingActivatedTemplate)));
		DrawingTemplate dotRolloverTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(), checkedRadioTemplate(rolloverColor, dotRolloverTemplate)));
		DrawingTemplate clearedRadioRolloverTemplate = new DrawingTemplate(PdfBounds.empty());
		results.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(), clearedRadioTemplate(rolloverColor, clearedRadioRolloverTemplate)));
		return results;
	}

	/**
	 * Starts from squarePath, so the checkmark drawing carries its own frame. It then adds one
	 * closed outline of cubic curves whose points run from x 31 to about 135 and from y about 16.9
	 * to 143. That keeps every point inside the inner square, which spans 9.8335 to 156 in x and
	 * 11 to 156 in y.
	 */
	private static PdfPath checkmarkPath(PdfColor lineColor) {
		PdfPath strokePath = squarePath(lineColor);
		strokePath.moveTo(61.1665, 57.49902);
		strokePath.curveTo(61.1665, 57.49902, 77.83301, 87.16699, 84.6665, 97.83301);
		strokePath.curveTo(91.5, 108.49902, 112.6665, 138.33301, 119.6665, 140.66602);
		strokePath.curveTo(126.6665, 142.99902, 135.1665, 141.66602, 135.1665, 141.66602);
		strokePath.curveTo(125.8335, 129.99902, 101.1665, 92.16602, 95.6665, 82.16602);
		strokePath.curveTo(90.60059, 72.95508, 67.0, 28.49902, 62.8335, 18.66602);
		strokePath.curveTo(62.8335, 18.66602, 57.68848, 16.86035, 52.8335, 23.33301);
		strokePath.curveTo(51.3335, 25.33301, 51.0415, 26.12305, 48.3335, 33.66602);
		strokePath.curveTo(46.0, 40.16602, 42.16699, 49.33301, 38.3335, 56.33301);
		strokePath.curveTo(34.5, 63.33301, 31.0, 68.83301, 31.0, 68.83301);
		strokePath.curveTo(31.0, 68.83301, 36.33789, 77.43652, 44.6665, 76.99902);
		strokePath.curveTo(51.0, 76.66602, 52.3335, 71.83301, 54.5, 68.83301);
		strokePath.curveTo(56.6665, 65.83301, 61.1665, 57.49902, 61.1665, 57.49902);
		strokePath.close();
		return strokePath;
	}

	/**
	 * Two closed subpaths are traced in opposite directions: the outer 165.834 by 166.166
	 * rectangle and an inner rectangle. The band between them is 9.8335 wide on the left, 11 at
	 * the bottom, 165.834 − 156 = 9.834 on the right and 166.166 − 156 = 10.166 at the top.
	 */
	private static PdfPath squarePath(PdfColor lineColor) {
		PdfPath strokePath = new PdfPath(lineColor);
		strokePath.moveTo(165.834, 166.166);
		strokePath.lineTo(0.0, 166.166);
		strokePath.lineTo(0.0, 0.0);
		strokePath.lineTo(165.834, 0.0);
		strokePath.close();
		strokePath.moveTo(156.0, 11.0);
		strokePath.lineTo(9.8335, 11.0);
		strokePath.lineTo(9.8335, 156.0);
		strokePath.lineTo(156.0, 156.0);
		strokePath.close();
		return strokePath;
	}

	/**
	 * The rollover variants reuse the normal drawings, so only the color passed in makes them
	 * differ.
	 */
	private static DrawingTemplate boxTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		return squareTemplate(frameColor, returnValue);
	}

	private static DrawingTemplate checkboxTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		return checkmarkTemplate(frameColor, returnValue);
	}

	/**
	 * squareTemplate must run first because it sets the bounds that the fill rectangle copies;
	 * before that call they are still empty. Inserting at index 0 places the fill ahead of the
	 * frame path in the drawing list.
	 */
	private static DrawingTemplate filledSquareTemplate(PdfColor frameColor, PdfColor hilightColor, DrawingTemplate returnValue) {
		squareTemplate(frameColor, returnValue);
		PdfRectangle fill = new PdfRectangle(returnValue.getBounds(), hilightColor);
		returnValue.getDrawingList().add(0, fill);
		return returnValue;
	}

	private static DrawingTemplate filledCheckmarkTemplate(PdfColor frameColor, PdfColor hilightColor, DrawingTemplate returnValue) {
		checkmarkTemplate(frameColor, returnValue);
		PdfRectangle fill = new PdfRectangle(returnValue.getBounds(), hilightColor);
		returnValue.getDrawingList().add(0, fill);
		return returnValue;
	}

	private static DrawingTemplate squareTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		PdfPath pathObject = squarePath(frameColor);
		// The bounds come from the checkmark path, which begins with the same frame as squarePath,
		// so checked and cleared checkboxes take their bounds from shared geometry.
		PdfBounds frameBounds = checkmarkPath(frameColor).getBounds();
		returnValue.setBounds(frameBounds);
		returnValue.getDrawingList().add(pathObject);
		return returnValue;
	}

	private static DrawingTemplate checkmarkTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		PdfPath pathObject = checkmarkPath(frameColor);
		PdfBounds frameBounds = pathObject.getBounds();
		returnValue.setBounds(frameBounds);
		returnValue.getDrawingList().add(pathObject);
		return returnValue;
	}

	private static DrawingTemplate radioRingTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		// Uses fixed 218 by 218 bounds around center (109, 109). If the last argument of 12.0 is
		// the line width, the ring's outer edge lies at 103 + 6 = 109 from the center, exactly
		// touching the bounds.
		returnValue.setBounds(new PdfBounds(0.0, 0.0, 218.0, 218.0));
		PdfPoint center = new PdfPoint(109.0, 109.0);
		PdfCircle circle = new PdfCircle(center, 103.0, frameColor, 12.0);
		returnValue.getDrawingList().add(circle);
		// Two half arcs of radius 91 split at 45 and 225 degrees, one in dark gray (0.25) and one
		// in light gray (0.75). With the same width, their outer edge at 91 + 6 = 97 meets the
		// ring's inner edge at 103 − 6 = 97.
		PdfArc arc1 = new PdfArc(center, 91.0, 45.0, 225.0, PdfColorFactory.fromGray(0.25), 12.0);
		returnValue.getDrawingList().add(arc1);
		PdfArc arc2 = new PdfArc(center, 91.0, 225.0, 45.0, PdfColorFactory.fromGray(0.75), 12.0);
		returnValue.getDrawingList().add(arc2);
		return returnValue;
	}

	private static DrawingTemplate radioDotTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		radioRingTemplate(frameColor, returnValue);
		// The dot, with radius 48 about the same center, is appended after the ring and arcs, so
		// it comes last in the drawing list.
		PdfCircle circle = new PdfCircle(new PdfPoint(109.0, 109.0), 48.0, frameColor);
		returnValue.getDrawingList().add(circle);
		return returnValue;
	}

	private static DrawingTemplate clearedRadioTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		return radioRingTemplate(frameColor, returnValue);
	}

	private static DrawingTemplate checkedRadioTemplate(PdfColor frameColor, DrawingTemplate returnValue) {
		return radioDotTemplate(frameColor, returnValue);
	}

	private static DrawingTemplate filledRadioRingTemplate(PdfColor frameColor, PdfColor hilightColor, DrawingTemplate returnValue) {
		radioRingTemplate(frameColor, returnValue);
		// The highlight disk has the ring's radius of 103 and goes in at index 0, ahead of every
		// ring element. radioRingTemplate has to run first so that the bounds are already set.
		PdfCircle hilight = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, hilightColor);
		returnValue.getDrawingList().add(0, hilight);
		return returnValue;
	}

	private static DrawingTemplate filledRadioDotTemplate(PdfColor frameColor, PdfColor hilightColor, DrawingTemplate returnValue) {
		radioDotTemplate(frameColor, returnValue);
		PdfCircle hilight = new PdfCircle(new PdfPoint(109.0, 109.0), 103.0, hilightColor);
		returnValue.getDrawingList().add(0, hilight);
		return returnValue;
	}
}
