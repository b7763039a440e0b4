/*
 * Keeps a single PdfObjectProxy for each XrefEntry of one PdfDocument and creates each proxy the
 * first time it is asked for. Callers asking twice for the same entry get the same proxy back, so
 * state held in a proxy is seen by every caller. Entries are never removed, so the map grows with
 * every distinct entry requested.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ProxyCache {
        
        private PdfDocument owner;
        /**
         * Lookups use XrefEntry's equals and hashCode, so entries that compare equal share one
         * proxy.
         */
        private HashMap<XrefEntry, PdfObjectProxy> proxies = new HashMap<XrefEntry, PdfObjectProxy>();
        
        public ProxyCache(PdfDocument owner) {
                this.owner = owner;
        }

        /**
         * Lazily creates a proxy tied to owner and stores it before returning it.
         */
        public final PdfObjectProxy getProxy(XrefEntry entry) {
                if (entry == null) {
                        // A null entry is rejected before the map is touched, so null is never
                        // stored as a key.
                        throw new IllegalArgumentException(errorMessage);
                }
                PdfObjectProxy proxy = proxies.get(entry);
                if (proxy == null) {
                        proxy = new PdfObjectProxy(owner, entry);
                        proxies.put(entry, proxy);
                }
                return proxy;
        }
        
        private static final String errorMessage = decode("".toCharArray());

        // XOR-decodes an obfuscated string constant
        private static String decode(char[] chars) {
                // Each character is XORed with one of five keys picked by its index modulo 5, and
                // the result is interned.
                for (int i = 0; i < chars.length; i++) {
                        int key;
                        switch (i % 5) {
                                case 0:
                                        key = 80;
                                        break;
                                case 1:
                                        key = 121;
                                        break;
                                case 2:
                                        key = 68;
                                        break;
                                case 3:
                                        key = 1;
                                        break;
                                default:
                                        key = 126;
                                        break;
                        }
                        // Changes the passed array in place.
                        chars[i] = (char) (chars[i] ^ key);
                }
                return new String(chars).intern();
        }
}
