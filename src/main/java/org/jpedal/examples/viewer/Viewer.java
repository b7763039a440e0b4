/*
 * Builds the Swing viewer and opens the files named on the command line. The fields are created in
 * declaration order, and each one takes the fields before it. So the decoder, shared state and
 * toolbar exist before the window, and the command runner gets the window, state, decoder, search
 * pane and host before the controller wraps it. The constructor fills the toolbar and lays out the
 * window. open then hands the file list to the controller, which works through it in the
 * background.
 */
package org.jpedal.examples.viewer;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.SwingGui;
import org.jpedal.examples.viewer.gui.ViewerController;
import org.jpedal.examples.viewer.gui.ViewerToolBar;
import org.jpedal.examples.viewer.gui.swing.ThumbnailPane;
import org.jpedal.examples.viewer.objects.ViewerObjectStore;
import org.jpedal.examples.viewer.utils.PrintTask;
import org.jpedal.examples.viewer.utils.ViewerHost;
import org.jpedal.utils.BackgroundWorker;

/**
 * the Swing PDF viewer: <code>java org.jpedal.examples.viewer.Viewer [file.pdf ...]</code>
 */
public class Viewer {

    final PdfDecoder decoder = new PdfDecoder();

    final ViewerBusy values = new ViewerBusy();

    final ViewerToolBar toolBar = new ViewerToolBar();

    final SwingGui gui = new SwingGui(decoder, values, toolBar);

    final ThumbnailPane searchPane = new ThumbnailPane(decoder, values, gui);

    final PrintTask printTask = new PrintTask();

    final ViewerCommands commands = new ViewerCommands(gui, values, decoder, searchPane, new ViewerHost(gui, decoder, printTask), printTask);

    final ViewerController controller = new ViewerController(commands, gui, values);

    final ViewerObjectStore objects = new ViewerObjectStore();

    /** builds the window (on the Swing thread) */
    public Viewer() {
        toolBar.init(false);
        // Each row pairs a command number with its tooltip. The number also names the icon, so
        // FIRSTPAGE (50) loads 50.gif, and the same number comes back to executeCommand when the
        // button is pressed.
        final Object[][] buttons = { { ViewerCommands.FIRSTPAGE, "First page" }, { ViewerCommands.FBACKPAGE, "Back 10 pages" },
                { ViewerCommands.BACKPAGE, "Previous page" }, { ViewerCommands.FORWARDPAGE, "Next page" },
                { ViewerCommands.FFORWARDPAGE, "Forward 10 pages" }, { ViewerCommands.LASTPAGE, "Last page" },
                { ViewerCommands.PREVIOUSRESULT, "Previous result" }, { ViewerCommands.PRINT, "Print" },
                { ViewerCommands.SAVEIMAGES, "Save as images" }, { ViewerCommands.PAGESIZE, "Page size" },
                { ViewerCommands.TOGGLE, "Option" }, { ViewerCommands.HELP, "Help" }, { ViewerCommands.ABOUT, "About" } };
        for (Object[] b : buttons)
            toolBar.addButton(0, (String) b[1], b[0] + ".gif", (Integer) b[0], commands, gui, commands, null, null);
        // Runs after the buttons are added, since build places the filled toolbar into the window
        // and then shows the window.
        gui.build(searchPane, commands, ViewerCommands.GOTO);
        objects.setObject(gui, 33);
    }

    /** opens the files in the background, one after the other */
    public BackgroundWorker open(String... files) {
        return controller.openFiles(Arrays.asList(files));
    }

    public static void main(String[] args) throws Exception {
        // A one-slot array lets the lambda hand the new viewer out. invokeAndWait makes sure the
        // viewer is fully built on the Swing thread before open runs here on the main thread.
        final Viewer[] viewer = new Viewer[1];
        SwingUtilities.invokeAndWait(() -> viewer[0] = new Viewer());
        viewer[0].open(args);
    }
}
