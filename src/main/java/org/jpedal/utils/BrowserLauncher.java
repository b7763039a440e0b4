package org.jpedal.utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * opens a web address in the system browser
 */
public class BrowserLauncher {

    /**
     * Malformed text fails in the URI constructor, and a platform without desktop support fails in
     * getDesktop; both exceptions propagate.
     */
    public static void openURL(String url) throws Exception {
        Desktop.getDesktop().browse(new URI(url));
    }
}
