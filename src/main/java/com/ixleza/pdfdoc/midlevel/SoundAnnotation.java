/*
 * Models a sound annotation: the constructor fixes the SOUND subtype, and the class holds the
 * sound object and an icon name with a static default.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SoundAnnotation extends PdfAnnotationBase {

    /**
     * Null until setSound is called.
     */
    private SoundObject sound;
    /**
     * Starts null; defaultName reports the default value rather than this field holding it.
     */
    private String name;

    public SoundAnnotation() {
        setAnnotSubType(AnnotationSubType.SOUND);
    }

    @PdfProperty(flags = 1)
    public final SoundObject getSound() { return sound; }

    public final void setSound(SoundObject sound) { this.sound = sound; }

    @PdfProperty(flags = 12)
    public final String getName() { return name; }

    public final void setName(String name) { this.name = name; }
    /**
     * Returns the shared constant.
     */
    public static String defaultName() { return defaultName; }
    private final static String defaultName = decode("".toCharArray());

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys picked by its index modulo 5, in place,
        // and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
