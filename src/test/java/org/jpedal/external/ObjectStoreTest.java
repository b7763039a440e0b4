/*
 * Tests ObjectStore as a store of handlers under numeric keys. Keys it holds directly are set and
 * read back, and some keys answer with the value of another. Keys it does not know throw until an
 * ObjectHandler is set under 39, after which they go to that handler. configure hands the store's
 * handlers to a StreamDecoder through setObjectValue. createForms and reset make and drop the form
 * handlers.
 */
package org.jpedal.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.jpedal.objects.javascript.ScriptEngine;
import org.jpedal.parser.StreamDecoder;
import org.junit.jupiter.api.Test;

class ObjectStoreTest {

    @Test
    void storesHandlersByKeyAndHandsOtherKeysToItsDelegate() {
        ObjectStore store = new ObjectStore();
        PageHandler pages = new PageHandler() {
        };
        Map<String, String> cache = new HashMap<>();
        store.setObject(pages, 1);
        store.setObject(cache, 9);
        assertSame(pages, store.getObject(1));
        assertSame(cache, store.getObject(9));
        // key 24 answers with the map set under 9, while key 25 holds nothing and gives null.
        assertSame(cache, store.getObject(24));
        assertNull(store.getObject(25));
        // with no delegate set yet, the unknown key 77 is refused on both set and get.
        assertThrows(IllegalArgumentException.class, () -> store.setObject("x", 77));
        assertThrows(IllegalArgumentException.class, () -> store.getObject(77));

        Map<Integer, Object> delegated = new HashMap<>();
        // an ObjectHandler set under 39 becomes the delegate: the same key 77 now reaches its map
        // instead of throwing.
        store.setObject(new ObjectHandler() {
            public void setObject(Object value, int key) {
                delegated.put(key, value);
            }

            public Object getObject(int key) {
                return delegated.get(key);
            }
        }, 39);
        store.setObject("x", 77);
        assertEquals("x", store.getObject(77));
        assertEquals("x", delegated.get(77));
    }

    @Test
    void configuresADecoderWithItsHandlers() {
        ObjectStore store = new ObjectStore();
        FontTable fonts = new FontTable() {
        };
        store.setObject(fonts, 13);
        Map<Integer, Object> set = new HashMap<>();
        StreamDecoder decoder = new StreamDecoder() {
            @Override
            public void setObjectValue(int key, Object value) {
                set.put(key, value);
            }
        };
        store.configure(decoder);
        // configure hands on three values although only the font table was set, so it passes a
        // fixed group of keys; 13 among them carries the fonts.
        assertEquals(3, set.size());
        assertSame(fonts, set.get(13));

        AnnotationHandler annotations = new AnnotationHandler() {
        };
        // a handler set after a configure reaches the decoder only on the next configure, hence
        // the second call.
        store.setObject(annotations, 31);
        store.configure(decoder);
        assertSame(annotations, set.get(31));
    }

    @Test
    void createsAndResetsTheFormHandlers() {
        ObjectStore store = new ObjectStore();
        // key 3 is empty until createForms; reset empties it again, together with the AcroForm and
        // form data.
        assertNull(store.getObject(3));
        store.createForms(new ScriptEngine() {
        });
        assertNotNull(store.getAcroForm());
        assertNotNull(store.getFormData());
        assertNotNull(store.getObject(3));
        store.reset();
        assertNull(store.getAcroForm());
        assertNull(store.getFormData());
        assertNull(store.getObject(3));
    }
}
