/*
 * Models a stamp annotation with a stamp name. Every constructor ends by setting the STAMP
 * subtype. hasOptionalValue decides whether one named property counts as having a value, based on
 * the current stamp name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class StampAnnotation extends PdfAnnotationBase {

        /**
         * The static lookupNames array is built before any instance exists, but the PdfName
         * constructor always replaces this starting value.
         */
        String name = lookupNames[0];
        private static final String[] lookupNames = { 
            decode("".toCharArray()),
            decode("".toCharArray()),
            decode("".toCharArray()),
            decode("".toCharArray())
        };

        private static final String fallbackName = decode("".toCharArray());

        public StampAnnotation() {
                // Builds a PdfName from a fixed name and passes it to the main constructor.
                this(PdfName.fromString(lookupNames[3]));
        }

        public StampAnnotation(PdfName name) {
                // A null PdfName fails here, before the subtype is set.
                this.name = name.getName();
                setAnnotSubType(AnnotationSubType.STAMP); 
        }

        @Override
        protected boolean hasOptionalValue(String name, Object value, PdfPropertyContext context) {
                if (name.equals(lookupNames[1])) {
                        // Name must be non-null here, since equals is called on it.
                        return this.name.equals(lookupNames[2]);
                } else {
                        return super.hasOptionalValue(name, value, context);
                }
        }

        @PdfProperty(flags = 12)
        public final String getName() { return name; }

        public final void setName(String value) { name = value; }

        // XOR-decodes an obfuscated string constant
        private static String decode(char[] chars) {
                // Each character is XORed with one of five keys chosen by its index modulo 5, in
                // place, and the result is interned.
                for (int i = 0; i < chars.length; i++) {
                        int key;
                        switch (i % 5) {
                                case 0:
                                        key = 59;
                                        break;
                                case 1:
                                        key = 60;
                                        break;
                                case 2:
                                        key = 63;
                                        break;
                                case 3:
                                        key = 53;
                                        break;
                                default:
                                        key = 72;
                                        break;
                        }
                        chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
        }
}
