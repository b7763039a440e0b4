/*
 * Models a text (note) annotation. The constructors fix the TEXT subtype and may set the contents
 * and title. Its fields for the open flag, icon name, state and state model are read and written
 * through the PDF-property getters.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class TextAnnotation extends PdfAnnotationBase {

    private boolean open;
    /**
     * The static defaultName is set before any instance is built, so every new annotation starts
     * with it.
     */
    private String name = defaultName;
    private String state;
    private String stateModel;

    public TextAnnotation() {
        setAnnotSubType(AnnotationSubType.TEXT);
    }

    public TextAnnotation(String contents, String title) {
        // Runs the no-argument constructor first, so the subtype is set before contents and title.
        this();
        setContents(contents);
        setT(title);
    }

    public TextAnnotation(String contents) {
        // Leaves the title null.
        this(contents, null);
    }

    @PdfProperty(flags = 4)
    public final boolean getOpen() { return open; }

    public final void setOpen(boolean open) { this.open = open; }

    /**
     * Matches the field's starting value of false.
     */
    public static boolean defaultOpen() { return false; }

    @PdfProperty(flags = 12)
    public final String getName() { return name; }

    public final void setName(String value) { name = value; }

    private static final String defaultName = decode("".toCharArray());

    @PdfProperty(flags = 4, version = 1.5)
    public final String getState() { return state; }

    public final void setState(String value) { state = value; }

    @PdfProperty(flags = 4, version = 1.5)
    public final String getStateModel() { return stateModel; }

    public final void setStateModel(String value) { stateModel = value; }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys picked by its index modulo 5, changing the
        // array in place, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
