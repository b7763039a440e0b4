/*
 * Extends the form-field table with a widget annotation's geometry, rotation, colors, text
 * appearance, border, hidden and locked flags, and the JavaScript run while the field value is
 * changing. One constructor reads all of this from a BaseWidgetAnnotation. The HashMap constructor
 * rebuilds a table from parsed JSON, sending every entry through ImportDictionaryEntry, which
 * turns the text and border entries back into their own hashtable types. ImportInto lets the base
 * class restore name and flags first, then writes border, colors, text appearance and visibility
 * back onto the annotation. All keys are assigned once in the static initializer.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

abstract class BaseWidgetHashtable extends BaseFormFieldHashtable {

	private static final long serialVersionUID = 1L;

	public static String LeftField = "";
	public static String TopField = "";
	public static String WidthField = "";
	public static String HeightField = "";
	public static String ColorField = "";
	public static String CmykColorField = "";
	public static String BackgroundColorField = "";
	public static String CmykBackgroundColorField = "";
	public static String TextField = "";
	public static String BorderField = "";
	public static String HiddenField = "";
	public static String LockedField = "";
	public static String RotationField = "";
	public static String EventsField;
	public static String OnValueChangeField = "";

	static {
		// state is raised at the end of each pass, so the first pass (state -1) falls to default
		// and sets WidthField, states 0 to 11 then set HeightField through OnValueChangeField, and
		// state 11 leaves the loop; each pass XORs the string with a five-step repeating key and
		// interns it.
		int state = -1;
		String currentlyParsingField = "";

		parsingfields: while (true) {
			int index = 0;
			char[] tempCharArray = currentlyParsingField.toCharArray();
			while (index < tempCharArray.length) {
				char key = 0;
				switch (index % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 3;
					break;
				}

				tempCharArray[index] = (char)(tempCharArray[index] ^ key);
				index++;
			}

			currentlyParsingField = new String(tempCharArray).intern();

			 switch(state)
	            {
	                case 0:
	                    HeightField = currentlyParsingField; 
	                    currentlyParsingField = "";
	                    break;
	                case 1:
	                    ColorField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 2:
	                    CmykColorField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 3:
	                    BackgroundColorField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 4:
	                    CmykBackgroundColorField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 5:
	                    TextField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 6:
	                    BorderField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 7:
	                        HiddenField = currentlyParsingField;
	                        currentlyParsingField = "";
	                        break;
	                case 8:
	                    LockedField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 9:
	                    RotationField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 10:
	                    EventsField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	                case 11:
	                        OnValueChangeField = currentlyParsingField;
	                        currentlyParsingField = "";
	                        break parsingfields;
	              default:
	                    WidthField = currentlyParsingField;
	                    currentlyParsingField = "";
	                    break;
	            }
			state++;
		}
	}

	/**
	 * Removes whitespace outside quoted strings except a single gap between two identifier
	 * characters; for example "var  x = 1" is scanned from the end, dropping the space before 1,
	 * the space before =, then the second space before x, while the first space sits between r and
	 * x and stays, giving "var x=1".
	 */
	private String stripWhitespace(String javaScriptCode) {
		StringBuilder strippedCode = new StringBuilder(javaScriptCode);

		Boolean inDQuotes = false;
		Boolean inSQuotes = false;

		// Walking backwards means each deletion only shifts characters already visited, so the
		// index stays valid for what is left.
		for (int x = strippedCode.length() - 1; x >= 0 ; --x) {
			if (strippedCode.charAt(x) == '"') {
				// A quote with a backslash right before it counts as escaped and leaves the quote
				// state alone; only the one preceding character is checked.
				if (x == 0 || strippedCode.charAt(x - 1) != '\\') {
					inDQuotes = !inDQuotes;
				}
			} else if (strippedCode.charAt(x) == '\'') {
				if (x == 0 || strippedCode.charAt(x - 1) != '\\') {
					inSQuotes = !inSQuotes;
				}
			} else {
				if (!inSQuotes && !inDQuotes) {
					// keep one blank between two words, as in "var x"
					if (Character.isWhitespace(strippedCode.charAt(x)) && !(x > 0 && x + 1 < strippedCode.length()
							&& Character.isJavaIdentifierPart(strippedCode.charAt(x - 1)) && Character.isJavaIdentifierPart(strippedCode.charAt(x + 1)))) {
						// Whitespace at index 0 or at the last index is always removed, because
						// the kept case needs a neighbour on both sides.
						strippedCode.delete(x, x + 1);
					}
				}
			}
		}

		return strippedCode.toString();
	}

	protected BaseWidgetHashtable(PdfForm form, GlobalResources resourceManager, BaseWidgetAnnotation annotation) {
		super(form, resourceManager, annotation);

		Rectangle2D rotatedAndFlippedRect = this.GetRectangleForResolution(annotation);
		this.put(LeftField, rotatedAndFlippedRect.getMinX());
		this.put(TopField, rotatedAndFlippedRect.getMinY());
		this.put(WidthField, rotatedAndFlippedRect.getWidth());
		this.put(HeightField, rotatedAndFlippedRect.getHeight());
		this.put(RotationField, annotation.getParentPage().getRotation().getValue());
		// Each color is stored twice, as a general color string and, after a cast to PdfCmykColor,
		// as a CMYK string; ImportInto later picks one of the two.
		this.put(ColorField, ColorToString(annotation.getColor()));
		PdfCmykColor cmykColor = com.ixleza.internals.reflection.TypeCast.as(annotation.getColor(), PdfCmykColor.class);
		this.put(CmykColorField, CmykColorToString(cmykColor));

		this.put(BackgroundColorField, ColorToString(annotation.getBackgroundColor()));
		cmykColor = com.ixleza.internals.reflection.TypeCast.as(annotation.getBackgroundColor(), PdfCmykColor.class);
		this.put(CmykBackgroundColorField, CmykColorToString(cmykColor));

		// The text appearance table is built from the annotation's own default appearance, the
		// form's default appearance, the annotation bounds and the font resources.
		PdfTextAppearanceHashtable textHashtable = new PdfTextAppearanceHashtable(annotation.getDefaultTextAppearance(), form.getDefaultAppearance(), annotation.getBounds(), resourceManager.getFonts());
		this.put(TextField, textHashtable);

		BorderHashtable borderHash = new BorderHashtable(annotation.getBorderColor(), annotation.getBorderStyle(), annotation.getBorder());
		this.put(BorderField, borderHash);
		this.put(HiddenField, annotation.getHidden());
		this.put(LockedField, annotation.getLocked());

		ArrayList scriptCode = new ArrayList();

		// Only actions of type JAVA_SCRIPT among the value-changing actions are kept, each with
		// its whitespace stripped, in their original order.
		for (int x = 0; x < annotation.getAdditionalActions().getOnFieldValueChanging().size(); ++x) {
			if (annotation.getAdditionalActions().getOnFieldValueChanging().get(x).getActionType() == PdfActionType.JAVA_SCRIPT) {
				scriptCode.add(stripWhitespace(((PdfJavaScriptAction)annotation.getAdditionalActions().getOnFieldValueChanging().get(x)).getCode()));
			}
		}

		// The events entry is added only when at least one script was found, so a widget without
		// such scripts has no EventsField key at all.
		if (scriptCode.size() > 0) {
			Hashtable eventHashtable = new Hashtable();
			eventHashtable.put(OnValueChangeField, scriptCode);
			this.put(EventsField, eventHashtable);
		}
	}

	protected BaseWidgetHashtable(HashMap hash) {
		super(hash);

		// Every entry goes through ImportDictionaryEntry, so text and border values that arrive as
		// JsonObject become the typed hashtables that ImportInto later casts to.
		Set keys = hash.keySet();

		for (Iterator i = keys.iterator(); i.hasNext(); ) {
			Object key = i.next();

			DictionaryEntry entry = new DictionaryEntry((String)key, hash.get(key));
			ImportDictionaryEntry(entry);
		}
	}

	@Override
	public void ImportInto(PdfForm form, FormElement element, GlobalResources resourceManager) throws IOException {
		// The base import runs first, so the field name and the required and read-only flags are
		// set before any widget property.
		super.ImportInto(form, element, resourceManager);

		BaseWidgetAnnotation annot = com.ixleza.internals.reflection.TypeCast.as(element, BaseWidgetAnnotation.class);

		// Only an element for which TypeCast.as yields a BaseWidgetAnnotation gets widget
		// properties; any other element stops after the base import.
		if (annot != null) {
			// Assume the Hashtable has a BorderHashtable

			BorderHashtable borderHashtable = (BorderHashtable)this.get(BorderField);

			try {
				// The cast needs the border entry to hold a BorderHashtable, which both the
				// annotation constructor and ImportDictionaryEntry put there; the border color is
				// read only after this import has run.
				borderHashtable.ImportInto(null, annot.getBorderStyle(), annot.getBorder());
				annot.setBorderColor(borderHashtable.getBorderColor());

			// The choice follows the annotation's current color, not the stored strings: the CMYK
			// string is used only when that color's class is exactly PdfCmykColor, and a null or
			// any other color takes the general color string.
			if (annot.getColor() != null && annot.getColor().getClass() == PdfCmykColor.class) {
				annot.setColor(StringToCmykColor(this.getString(CmykColorField)));
			}
			else {
				annot.setColor(StringToColor(this.getString(ColorField)));

			}
			if (annot.getBackgroundColor() != null && annot.getBackgroundColor().getClass() == PdfCmykColor.class) {
				annot.setBackgroundColor(StringToCmykColor(this.getString(CmykBackgroundColorField)));
			}
			else {
				annot.setBackgroundColor(StringToColor(this.getString(BackgroundColorField)));

			}

			PdfTextAppearanceHashtable textHashtable = (PdfTextAppearanceHashtable)this.get(TextField);

			// The appearance is passed through an AtomicReference so the text table can replace
			// the object, and whatever the reference then holds is set back on the annotation.
			AtomicReference textAppearanceRef = new AtomicReference(annot.getDefaultTextAppearance());

			textHashtable.ImportInto(textAppearanceRef, resourceManager.getFonts());

			annot.setDefaultTextAppearance((PdfTextAppearance)textAppearanceRef.get());

			annot.setHidden(this.getBoolean(HiddenField));
			annot.setLocked(this.getBoolean(LockedField));
			} catch (IOException e) {
				throw e;
			}
		}
	}

	/**
	 * Values under the text and border keys must be JsonObject instances for these casts; any
	 * other key's value is stored unchanged.
	 */
	protected void ImportDictionaryEntry(DictionaryEntry entry) {
		if (TextField.equals(entry.Key)) {
			JsonObject json = (JsonObject)entry.Value;
			HashMap hashMap = json.getHashMap();
			this.put(entry.Key, new PdfTextAppearanceHashtable(hashMap));
		}
		else if (BorderField.equals(entry.Key)) {
			JsonObject json = (JsonObject)entry.Value;
			HashMap hashMap = json.getHashMap();
			this.put(entry.Key, new BorderHashtable(hashMap));
		}
		else {
			this.put(entry.Key, entry.Value);
		}
	}
}
