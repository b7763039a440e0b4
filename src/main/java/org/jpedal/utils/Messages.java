package org.jpedal.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * looks up user messages in the bundle <code>org.jpedal.utils.messages</code>; a key the bundle
 * lacks (or every key, when no bundle ships) answers with the key itself
 */
public class Messages {

    /**
     * Null when the bundle cannot be found at class load, in which case the lookup returns every
     * key unchanged.
     */
    private static ResourceBundle bundle;

    static {
        try {
            bundle = ResourceBundle.getBundle("org.jpedal.utils.messages");
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public static String getMessage(String key) {
        // containsKey is checked first because getString throws MissingResourceException for an
        // absent key.
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return key;
    }
}
