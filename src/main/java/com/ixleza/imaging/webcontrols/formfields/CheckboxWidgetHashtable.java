/*
 * Table for a check box widget, built from the annotation through the BaseWidgetHashtable
 * constructor. It is tagged with the "CheckBox" type, which FormFieldHashtable.fromHashMap checks
 * to rebuild one from the browser's entries.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.annotations.CheckboxWidgetAnnotation;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

/**
 * The table of a check box widget.
 */
class CheckboxWidgetHashtable extends BaseWidgetHashtable {

	private static final long serialVersionUID = 1L;

	/**
	 * The type of the table, under {@link #TypeField}.
	 */
	static final String TYPE = "CheckBox";

	CheckboxWidgetHashtable(PdfForm form, GlobalResources resourceManager, CheckboxWidgetAnnotation annotation) {
		super(form, resourceManager, annotation);
		this.put(TypeField, TYPE);
	}

	CheckboxWidgetHashtable(HashMap hash) {
		super(hash);
	}
}
