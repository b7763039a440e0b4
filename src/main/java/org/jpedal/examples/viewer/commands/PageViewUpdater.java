/*
 * Casts the decoder to DecoderPanel, so the decoder passed in must be one; the image it shows is
 * whatever the state holds.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.Decoder;
import org.jpedal.DecoderPanel;
import org.jpedal.examples.viewer.ViewerBusy;

/**
 * shows the page image from the page source in place of the decoded page
 */
class PageViewUpdater {

    static void update(Decoder decoder, ViewerBusy commands) {
        ((DecoderPanel) decoder).display(commands.getPageImage());
    }
}
