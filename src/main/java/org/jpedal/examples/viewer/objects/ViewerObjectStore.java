/*
 * Keeps the viewer's shared objects under integer keys, so other code can register or fetch them
 * through the ObjectStore getObject/setObject pair. setObject stores a panel, file reader,
 * document handler or external handler in a field, or passes a control straight to
 * SwingControlManager. getObject returns the field for the key, which is null until it has been
 * set. Key 26 can be set but not read back, because getObject has no case for it. Any other key
 * raises IllegalArgumentException with a message from a string table decoded once at class load.
 */
package org.jpedal.examples.viewer.objects;

import org.jpedal.examples.viewer.gui.ViewerPanel;
import org.jpedal.examples.viewer.gui.swing.SwingControl;
import org.jpedal.examples.viewer.gui.swing.SwingControlManager;
import org.jpedal.external.DocumentHandler;
import org.jpedal.external.ExternalHandler;
import org.jpedal.external.ObjectStore;
import org.jpedal.io.PdfFileReader;

/**
 * store various objects address via external handler
 */
public class ViewerObjectStore extends ObjectStore {

    /**
     * Each field holds the last object registered under its key and stays null until setObject
     * supplies one.
     */
    private ViewerPanel viewerPanel;
    private PdfFileReader fileReader;
    private DocumentHandler documentHandler;

    ExternalHandler externalHandler;

    /**
     * get object requested
     */
    @Override
    public Object getObject(final int objectRef) {

        switch (objectRef) {

            case 33:
                return viewerPanel;

            case 32:
                return fileReader;

            case 30:
                return documentHandler;

            case 25:
                return externalHandler;

            default:
                // The message is the second table entry followed by the rejected key.
                throw new IllegalArgumentException(stringTable[1] + objectRef);
        }
    }

    /**
     * set object to get address to requested
     */
    @Override
    public void setObject(final Object object, final int objectRef) {

        switch (objectRef) {

            case 33:
                // The cast is unchecked, so an object of the wrong type throws ClassCastException
                // here, and a null clears the field.
                viewerPanel = (ViewerPanel) object;
                break;

            case 32:
                // Unlike keys 33 and 25, objects of the wrong type are silently ignored; a null
                // also fails instanceof, so it leaves the stored reader unchanged.
                if (object instanceof PdfFileReader) {
                    fileReader = (PdfFileReader) object;
                }
                break;

            case 30:
                if (object instanceof DocumentHandler) {
                    documentHandler = (DocumentHandler) object;
                }
                break;

            case 25:
                externalHandler = (ExternalHandler) object;
                break;

            case 26:
                // The control is not kept in this store, so only SwingControlManager holds it
                // afterwards.
                SwingControlManager.setControl((SwingControl) object);
                break;

            default:
                throw new IllegalArgumentException(stringTable[0] + objectRef);
        }
    }

    private static final String[] stringTable;

    static {
        // Both entries are built once when the class loads, before any getObject or setObject call
        // can need them.
        final String[] data = new String[2];
        data[0] = decode("");
        data[1] = decode("");
        stringTable = data;
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(final String encoded) {
        // Each character is XORed with the key value at position i % 5, so the key repeats every
        // five characters; for example i = 5 uses the same value as i = 0. XOR is its own inverse,
        // so applying the same key again gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
