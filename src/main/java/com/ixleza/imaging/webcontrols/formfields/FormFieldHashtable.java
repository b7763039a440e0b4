/*
 * Turns form elements into nested tables for the browser and back again. create picks the table
 * kind for an element. The element constructor recurses through create for every child, so a whole
 * field tree becomes tables holding lists of children. The map constructor and fromHashMap rebuild
 * that tree from the entries the browser returns, choosing each kind by its type tag.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The table of a form field that is not a widget (a generic or a check box field), with the tables
 * of its children. It also makes the table of any element of a form, and of one the browser sends back.
 */
class FormFieldHashtable extends BaseFormFieldHashtable {

	private static final long serialVersionUID = 1L;

	/**
	 * The type of the table, under {@link #TypeField}.
	 */
	static final String TYPE = "Field";

	FormFieldHashtable(PdfForm form, GlobalResources resourceManager, FormElement element) {
		super(form, resourceManager, element);
		// fromHashMap reads this tag; any tag other than "CheckBox" rebuilds as a
		// FormFieldHashtable.
		this.put(TypeField, TYPE);

		ArrayList children = new ArrayList();
		for (FormElement child : element.getChildFields()) {
			// Recursion through create: a check box child gets a CheckboxWidgetHashtable, and any
			// other child gets another FormFieldHashtable with its own children.
			children.add(create(form, resourceManager, child));
		}
		this.put(ChildrenField, children);
	}

	/**
	 * Takes the entries of a field sent back by the browser; its children come as JSON objects.
	 */
	FormFieldHashtable(HashMap map) {
		super(map);

		// All entries are put again after the base constructor, so these raw values replace
		// whatever the base stored under the same keys. Only the children list is rebuilt.
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			if (ChildrenField.equals(key)) {
				ArrayList children = new ArrayList();
				for (Object child : (List)value) {
					// Each child must arrive as a JsonObject; any other type throws
					// ClassCastException.
					children.add(fromHashMap(((JsonObject)child).getHashMap()));
				}
				value = children;
			}
			// A null value is dropped by put rather than stored.
			this.put((String)key, value);
		}
	}

	/**
	 * The table of the kind of the element.
	 */
	static BaseFormFieldHashtable create(PdfForm form, GlobalResources resourceManager, FormElement element) {
		// Check boxes are tested first; every other element, generic fields included, gets a
		// FormFieldHashtable.
		CheckboxWidgetAnnotation checkbox = TypeCast.as(element, CheckboxWidgetAnnotation.class);
		if (checkbox != null) {
			return new CheckboxWidgetHashtable(form, resourceManager, checkbox);
		}
		return new FormFieldHashtable(form, resourceManager, element);
	}

	/**
	 * The table of the kind its type names, from the entries the browser sent back.
	 */
	static BaseFormFieldHashtable fromHashMap(HashMap map) {
		// Only the "CheckBox" tag is special; any other or missing type rebuilds as a
		// FormFieldHashtable.
		if (CheckboxWidgetHashtable.TYPE.equals(map.get(TypeField))) {
			return new CheckboxWidgetHashtable(map);
		}
		return new FormFieldHashtable(map);
	}
}
