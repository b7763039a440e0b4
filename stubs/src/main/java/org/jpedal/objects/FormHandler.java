// Stand-in: a type of the org.jpedal PDF renderer core (not in this repository) that the project's code holds and hands on.
package org.jpedal.objects;

import org.jpedal.objects.acroforms.AcroFormHandler;
import org.jpedal.objects.javascript.ScriptEngine;

/**
 * Stand-in for the org.jpedal core's form data of a document; it holds its parts until disposed.
 */
public class FormHandler {

    private AcroFormHandler acroForm;

    public FormHandler(ScriptEngine engine, AcroFormHandler acroForm, Object context) {
        this.acroForm = acroForm;
    }

    public void dispose() {
        acroForm = null;
    }
}
