/*
 * Gives a typed dictionary its /A action and chooses the Java class the action is read as. When
 * the reader asks for the type of /A, the value is dereferenced and its /S name is compared with
 * the ActionType names. Five of those names map to dedicated classes. Any other name, a missing
 * /S, or an action that is not a dictionary all read as the general PdfAction.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A dictionary that carries an action in /A (an outline item, a link or a widget); the action is
 * read as the class of its /S.
 */
public class ActionHolder extends CryptFilterDict
{
    private PdfAction a;

    /**
     * Flag 4 is OPTIONAL in CryptFilterDict, so /A is left out when it is unset.
     */
    @PdfProperty(flags = 4)
    public final PdfAction getA()
    {
        return a;
    }

    public final void setA(PdfAction value)
    {
        a = value;
    }

    @Override
    protected Class<?> getSuggestedType(PdfDocument document, String name, PropertyInfo property, PdfObject value,
            PdfDictionary dict, XrefEntry entry)
    {
        if (!name.equals("A"))
            return super.getSuggestedType(document, name, property, value, dict, entry);
        // The value may be an indirect reference, so it is resolved before /S is read from it.
        PdfObject action = document.dereferenceFileObjectIfNeeded(value, new AtomicReference<XrefEntry>(entry));
        PdfObject type = action instanceof PdfDictionary ? ((PdfDictionary)action).get("S") : null;
        for (ActionType actionType : ActionType.values())
        {
            if (type instanceof PdfDictionaryEntry && actionType.nameString().equals(((PdfDictionaryEntry)type).getValue()))
            {
                switch (actionType)
                {
                    case GO_TO:
                        return GoToAction.class;
                    case NAMED:
                        return NamedAction.class;
                    case JAVA_SCRIPT:
                        return JavaScriptAction.class;
                    case SUBMIT_FORM:
                        return SubmitFormAction.class;
                    case RESET_FORM:
                        return ResetFormAction.class;
                    default:
                        break;
                }
            }
        }
        return PdfAction.class;
    }
}
