/*
 * Opens the viewer's help page, and only when called without arguments. It hides pane 31, disables
 * the HELP item and switches the commands to mode 1. It then looks up a resource URL and shows it
 * through GUI item 29 if found, and redisplays viewer data item 1 unless decoding is suppressed.
 */
package org.jpedal.examples.viewer.commands;

import java.net.URL;
import org.jpedal.Decoder;
import org.jpedal.DecoderPanel;
import org.jpedal.examples.viewer.ViewerCommands;
import org.jpedal.examples.viewer.objects.ViewerOptions;
import org.jpedal.gui.ViewerContext;

public class HelpPageCommand {

    /**
     * Decoded once when the class loads, so every call looks up the same resource name.
     */
    private static final String RESOURCE_NAME = decode("");

    /**
     * stored text is XOR-encoded with a repeating 5 value key
     */
    private static String decode(final String value) {
        // Each character is XORed with a key chosen by its position modulo 5, so positions 0, 5,
        // 10… share the first key; XOR undoes itself, so the same routine also encodes.
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public static void openHelpPage(final Object[] parentCommand,
            final ViewerContext currentGUI,
            final ViewerCommands commands,
            final Decoder decode_pdf) {
        
        // Calls that carry arguments do nothing here.
        if (parentCommand == null) {
            
            currentGUI.getPanes().setVisible(31,false);
            
            currentGUI.getGuiItems().getItem(ViewerCommands.HELP).setEnabled(false);

            commands.setMode(1);
            
            final URL helpPage = currentGUI.getViewerData().getResource(RESOURCE_NAME);
            
            // A missing resource gives a null URL, and then no page is shown but the rest still
            // runs.
            if(helpPage!=null)
                currentGUI.getGuiItems().getItem(29).showPage(helpPage);
            
            // The redisplay is skipped while decoding is suppressed.
            if (!ViewerOptions.isDecodeSuppressed())
                ((DecoderPanel) decode_pdf).display(currentGUI.getViewerData().getItem(1));
        }
    }
}
