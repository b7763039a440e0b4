/*
 * Maps a PDF form field to and from a hash table whose keys are static strings, holding the
 * field's full name and its required and read-only flags. The form-based constructor fills the
 * table from a FormElement, and gives an unnamed field a name based on its position under its
 * parent. ImportInto writes the stored values back onto an element and then recurses into the
 * stored child tables, pairing each with the element's child fields by position. Every key string
 * is assigned in the static initializer, which class loading runs before any put or get.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

abstract class BaseFormFieldHashtable extends BasePdfHashtable {

	private static final long serialVersionUID = 1L;

	public void ImportInto(PdfForm form, FormElement element, GlobalResources resourceManager) throws IOException {
		if (element != null) {
			AtomicInteger generatedIndex = new AtomicInteger();

			// The stored full name is stripped of its generated part and becomes the element's
			// short field name; the parent check below can then clear it again.
			element.setFieldName(PdfNameGenerator.StripGeneratedName(getString(FieldFullNameField), generatedIndex));
			String parentFullName = "";

			if (element.getParentField() != null) {
				parentFullName = element.getParentField().getFieldFullName() + "";
			}

			// If the full name matches the parent's full name, the field name is cleared.
			try {
				// With no parent, parentFullName stays empty, so only an element whose full name
				// is empty gets its name cleared.
				if (parentFullName.equals(element.getFieldFullName())) {
					element.setFieldName(null);
				}
			} catch (IOException e) {
				throw e;
			}

			element.setIsFieldRequired(getBoolean(RequiredField));
			element.setIsFieldReadOnly(getBoolean(ReadonlyField));

			if (get(ChildrenField) != null) {
				int index = 0;

				ArrayList children = (ArrayList)get(ChildrenField);

				// Children are matched by position: the stored list needs at least as many entries
				// as the element has child fields, extra list entries are never visited, and
				// entries for which TypeCast.as gives null are skipped.
				for (Iterator i = element.getChildFields().iterator(); i.hasNext(); )
				{
					FormElement formElement = (FormElement)i.next();

					BaseFormFieldHashtable childHashtable = com.ixleza.internals.reflection.TypeCast.as(children.get(index++), BaseFormFieldHashtable.class);

					try {
						if (childHashtable != null) {
							childHashtable.ImportInto(form, formElement, resourceManager);
						}
					} catch (IOException e) {
						throw e;
					}
				}
			}
		}
	}

	public static String TypeField = "";
	public static String FieldFullNameField = "";
	public static String RequiredField = "";
	public static String ReadonlyField = "";
	public static String ChildrenField = "";
	public static String ChildIndexField = "";
	public static String GroupField = "";

	static {
		// state starts at -1 and is raised at the top of each pass, so the first pass lands on
		// case 0; each pass XORs the current string with a key repeating every five characters,
		// interns the result, and state 6 ends the loop.
		int state = -1;
		String currentlyParsingField = "";

		parsingfields: while (true) {
			state++;
			int index = 0;
			char[] tempCharArray = currentlyParsingField.toCharArray();
			while (index < tempCharArray.length) {
				char key = 0;
				switch (index % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 78;
					break;
				}

				tempCharArray[index] = (char)(tempCharArray[index] ^ key);
				index++;
			}

			currentlyParsingField = new String(tempCharArray).intern();

			switch (state) {
			case 0:
				TypeField = currentlyParsingField;
				currentlyParsingField = "";
				break;
			case 1:
				FieldFullNameField = currentlyParsingField;
				currentlyParsingField = "";
				break;
			case 2:
				RequiredField = currentlyParsingField;
				currentlyParsingField = "";
				break;
			case 3:
				ReadonlyField = currentlyParsingField;
				currentlyParsingField = "";
				break;
			case 4:
				ChildrenField = currentlyParsingField;
				currentlyParsingField = "";
				break;
			case 5:
				ChildIndexField = currentlyParsingField;
				currentlyParsingField = "";
				break;
			case 6:
				GroupField = currentlyParsingField;
				break parsingfields;
			default:
				break parsingfields;
			}
		}
	}

	protected BaseFormFieldHashtable(PdfForm form, GlobalResources resourceManager, FormElement element) {
		// A nameless field's name is generated from its index in the parent's child list, which is
		// 0 without a parent and -1 if indexOf does not find it; the result is appended to the
		// parent's full name with no separator.
		if (element.getFieldName() == null) {
			int index = 0;

			FormElement p = element.getParentField();
			if (p != null) {
				index = p.getChildFields().indexOf(element);
			}

			String fieldNameBase = PdfNameGenerator.GenerateName(element.getFieldName(), index);

			String parentName = p != null ? p.getFieldFullName() : "";
			String fullName = parentName + "" + fieldNameBase;

			this.put(FieldFullNameField, fullName);
		}
		else {
			this.put(FieldFullNameField, element.getFieldFullName());
		}

		this.put(RequiredField, element.getIsFieldRequired());
		this.put(ReadonlyField, element.getIsFieldReadOnly());
	}

	/**
	 * Leaves the table empty; a subclass fills it from the map.
	 */
	protected BaseFormFieldHashtable(HashMap map) {
	}
}
