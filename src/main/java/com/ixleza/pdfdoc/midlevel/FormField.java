/*
 * Models an interactive form field stored as a widget annotation, holding the field's PDF entries
 * in typed fields behind paired getters and setters. Reading and writing go through two overrides
 * that step in for named properties and pass everything else to PdfAnnotationBase. The rich value
 * is kept either as a string or as a PDF object, and the two setters keep at most one of them set.
 * The full dotted field name is built by walking the parent chain through PdfFormParent.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class FormField extends PdfAnnotationBase {

    /**
     * Starts at I, the same value the constructor sets and defaultH reports.
     */
    private HighlightMode highlightMode = HighlightMode.I;
    private String fieldName;
    private String alternateName;
    private String mappingName;
    private FieldType fieldType;
    private AppearanceCharacteristics appearanceCharacteristics;
    private CryptFilterDict parent;
    /**
     * Never null: setFf swaps a null argument for an empty set.
     */
    private EnumSet<FieldFlag> flags = EnumSet.noneOf(FieldFlag.class);
    private String defaultAppearance;
    private String defaultStyle;
    private Justification justification;
    /**
     * Shares a slot with richValueStream: each setter clears the other when given a non-null
     * value, so via the setters at most one of the two is set.
     */
    private String richValue;
    private PdfObjectBase richValueStream;

    /**
     * Index 0 is the property name matched when reading, indexes 1 and 2 name the two properties
     * that reading fills, and index 3 is the property name matched when writing.
     */
    private static final String[] lookupNames = {                  
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray())
    };

    public FormField() {
        setAnnotSubType(AnnotationSubType.WIDGET);
        setH(HighlightMode.I);
    }

    @Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument document, String name, PropertyInfo property, PdfPropertyContext context, Object value) {
        // Uses the runtime class so that PropertyInfo.fromName finds the getters and setters of
        // this class or a subclass.
        Class cls = this.getClass();
        if (name.equals(lookupNames[0])) {
            // Lets PdfObjectWriter put the realized value into one of two properties, so a value
            // read from a file can land as either a string or a stream object.
            return PdfObjectWriter.setStringOrStreamProperty(PropertyInfo.fromName(cls, lookupNames[1]), PropertyInfo.fromName(cls, lookupNames[2]), this, value);
        }
        return super.initializePropertyFromRealizedObject(document, name, property, context, value);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyContext context, HashMap<String, PdfPropertyValue> rawProperties, XrefEntry ofObject, PdfDocumentWriter toDocument) throws IOException {
        // Returning false writes nothing for this key; when true, the name and the value have both
        // been written.
        if (name.equals(lookupNames[3])) {
            if (getRV() == null && getRVStream() == null) {
                return false;
            }
            PdfObjectWriter.writeName(name, ofObject, toDocument);
            if (getRVStream() != null) {
                // Asks the writer for a reference to the stream before the object itself is
                // written.
                toDocument.getReference(getRVStream());
            }
            // Prefers the string: if only the stream is set, obj is the stream.
            Object obj = getRV() == null ? getRVStream() : getRV();
            PdfObjectWriter.writeObject(obj, ofObject, toDocument, context);
            return true;
        } else {
            return super.writeCustomProperty(name, value, context, rawProperties, ofObject, toDocument);
        }
    }

    @PdfProperty(flags = 4)
    public final AppearanceCharacteristics getMK() { return appearanceCharacteristics; }

    public final void setMK(AppearanceCharacteristics value) { appearanceCharacteristics = value; }

    @PdfProperty(flags = 40)
    public final FieldType getFT() { return fieldType; }

    public final void setFT(FieldType value) { fieldType = value; }

    @PdfProperty(flags = 12)
    public final HighlightMode getH() { return highlightMode; }

    public final void setH(HighlightMode value) { highlightMode = value; }

    public static HighlightMode defaultH() { return HighlightMode.I; }

    /**
     * Returns the stored parent and loads nothing more.
     */
    @Override
    public CryptFilterDict loadParent() {
        return getParent();
    }

    @PdfProperty(flags = 5)
    public final CryptFilterDict getParent() { return parent; }

    public final void setParent(CryptFilterDict value) { parent = value; }

    @PdfProperty(flags = 4)
    public final String getT() { return fieldName; }

    public final void setT(String value) { fieldName = value; }

    @PdfProperty(flags = 4, version = 1.3)
    public final String getTU() { return alternateName; }

    public final void setTU(String value) { alternateName = value; }

    @PdfProperty(flags = 4, version = 1.3)
    public final String getTM() { return mappingName; }

    public final void setTM(String value) { mappingName = value; }

    @PdfProperty(flags = 548,
                    elementClass = FieldFlag.class)
    public final EnumSet<FieldFlag> getFf() { return flags; }

    /**
     * A null argument clears all flags.
     */
    public final void setFf(EnumSet<FieldFlag> value) {
        if (value == null) {
            flags = EnumSet.noneOf(FieldFlag.class);
        } else {
            // Copies the argument, so later changes to the caller's set do not reach this field.
            EnumSet<FieldFlag> theFlags = EnumSet.copyOf(value);
            // Removes every flag outside getLegalFlags; for example, if a subclass allows only A,
            // passing {A, B} stores {A}.
            theFlags.removeAll(EnumSet.complementOf(getLegalFlags()));
            flags = theFlags;
        }
    }

    public static EnumSet<FieldFlag> defaultFf() { return EnumSet.noneOf(FieldFlag.class); }

    protected EnumSet<FieldFlag> getLegalFlags() {
        // only flags returned here are kept by setFf
        return FieldFlag.all();
    }

    @PdfProperty(flags = 36)
    public final String getDA() { return defaultAppearance; }

    public final void setDA(String value) { defaultAppearance = value; }

    @PdfProperty( flags = 4,version = 1.5)
    public final String getDS() { return defaultStyle; }

    public final void setDS(String value) { defaultStyle = value; }

    @PdfProperty(flags = 516)
    public final Justification getQ() { return justification; }

    public final void setQ(Justification value) { justification = value; }

    /**
     * Only the reported default; the justification field itself starts as null.
     */
    public static Justification defaultQ() { return Justification.LEFT_JUSTIFIED; }

    @PdfProperty(flags = 6, 
                    version = 1.5)
    public final String getRV() { return richValue; }

    /**
     * Setting null leaves any stream value as it is.
     */
    public final void setRV(String value) { 
    	richValue = value;
    	if(richValue != null && richValueStream != null)     	
    		richValueStream = null;    	
    }

    public final PdfObjectBase getRVStream() { return richValueStream; }

    /**
     * Setting null leaves any string value as it is.
     */
    public final void setRVStream(PdfObjectBase value) { 
    	richValueStream = value; 
    	if(richValueStream != null && richValue != null)
    		richValue = null;
    }

    /// <summary>
    /// Returns the full field name from its ancestors.  Reads up parent stack until it hits the root,
    /// adding to the name as it goes.
    /// </summary>
    /// <returns>String containing full field name</returns>
    public String getFieldFullName() {
        // Each call rebuilds the name from the current parent chain; nothing is cached.
        return buildFullName(this);
    }

    /// <summary>
    /// Returns the full field name from its ancestors.  Reads up parent stack until it hits the root,
    /// adding to the name as it goes.
    /// </summary>
    /// <param name="field">Field to build full name from</param>
    /// <returns>String containing full field name</returns>
    private static String buildFullName( FormField field ) {
        StringBuilder name = new StringBuilder();
        appendFieldNames(field, name);
        return name.toString();
    }

    /**
     * The field's own name goes in first and each ancestor is then put in front of it. For
     * example, field "c" under parent "b" under root "a": sb is "c", then ".c" and "b.c", then
     * ".b.c" and "a.b.c".
     */
    private static void appendFieldNames(FormField field, StringBuilder sb) {
        // Check this field for name, add if applicable
        if ( field.getT() != null && field.getT().length() > 0 ) {
            sb.append(field.getT());
        }

        // Check parents for names, add if applicable
        PdfFormParent parent = TypeCast.as(field.getParent(), PdfFormParent.class);
        if ( parent != null ) {
            appendParentNames(parent, sb);
        }
    }
    
    /**
     * Recurses once for each ancestor, so the parent chain has to end at a root for this to
     * return.
     */
    private static void appendParentNames(PdfFormParent pField, StringBuilder sb) {
        // Add prepending dot
        if ( sb.length() > 0 ) {
            // The dot goes in before the ancestor's name is checked, so it is added even when that
            // ancestor has no name.
            sb.insert(0, '.');
        }
        if ( pField.getT() != null && pField.getT().length() > 0 ) {
            sb.insert(0, pField.getT());
        }
        // Check for parent of the parent that may have name
        PdfFormParent parent = TypeCast.as(pField.getParent(), PdfFormParent.class);
        if ( parent != null ) {
            appendParentNames(parent, sb);
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; index 7, for
        // example, uses the key for case 2.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 118;
                    break;
            }
            // Changes the passed array in place.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the shared pooled instance for equal strings.
        return new String(chars).intern();
    }
}
