/*
 * Turns a command number into its action. executeCommand passes the shared window, state and
 * decoder to the matching command class. The toolbar's listener calls it with the pressed button's
 * number and no arguments, which leaves commands to ask the user for any input they need. openFile
 * loads a document into a new frame: every window change is moved to the Swing thread, while the
 * decoding itself stays on the calling thread. The static processing flag stays raised for the
 * whole load.
 */
package org.jpedal.examples.viewer;

import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.commands.AboutCommand;
import org.jpedal.examples.viewer.commands.HelpPageCommand;
import org.jpedal.examples.viewer.commands.PageDialogCommand;
import org.jpedal.examples.viewer.commands.PageNavigator;
import org.jpedal.examples.viewer.commands.PreviousPageCommand;
import org.jpedal.examples.viewer.commands.PrintCommand;
import org.jpedal.examples.viewer.commands.ToggleOptionCommand;
import org.jpedal.examples.viewer.gui.ActionListenerProvider;
import org.jpedal.examples.viewer.gui.SwingGui;
import org.jpedal.examples.viewer.gui.generic.ViewerActions;
import org.jpedal.examples.viewer.gui.swing.SwingButton;
import org.jpedal.examples.viewer.gui.swing.ThumbnailPane;
import org.jpedal.examples.viewer.utils.PrintTask;
import org.jpedal.examples.viewer.utils.PrinterOptions;
import org.jpedal.examples.viewer.utils.ViewerHost;
import org.jpedal.exception.PdfException;

/**
 * runs the viewer's commands by number (the toolbar buttons' numbers) and opens files
 */
public class ViewerCommands implements ViewerActions, ActionListenerProvider {

    /**
     * The button numbers. Viewer also builds icon names from them, so changing a number needs a
     * matching image.
     */
    public static final int ABOUT = 1, PAGESIZE = 6, TOGGLE = 9, SAVEIMAGES = 10, PRINT = 12, HELP = 13, PREVIOUSRESULT = 18,
            FIRSTPAGE = 50, FBACKPAGE = 51, BACKPAGE = 52, FORWARDPAGE = 53, FFORWARDPAGE = 54, LASTPAGE = 55, GOTO = 56;

    private final SwingGui gui;

    private final ViewerBusy values;

    private final PdfDecoder decoder;

    private final ThumbnailPane searchPane;

    private final ViewerHost host;

    private final PrintTask printTask;

    /**
     * One instance for the life of the runner, handed to every print command.
     */
    private final PrinterOptions printerOptions = new PrinterOptions();

    private int mode;

    public ViewerCommands(SwingGui gui, ViewerBusy values, PdfDecoder decoder, ThumbnailPane searchPane, ViewerHost host,
            PrintTask printTask) {
        this.gui = gui;
        this.values = values;
        this.decoder = decoder;
        this.searchPane = searchPane;
        this.host = host;
        this.printTask = printTask;
    }

    @Override
    public Object executeCommand(int id, Object[] args) {
        // Unknown numbers fall through to null. Only SAVEIMAGES and PREVIOUSRESULT return their
        // command's result; every other case returns null as well.
        switch (id) {
        case ABOUT:
            AboutCommand.execute(args, gui);
            break;
        case PAGESIZE:
            PageDialogCommand.execute(args, values, gui, decoder);
            break;
        case TOGGLE:
            ToggleOptionCommand.execute(args, gui, values, decoder);
            break;
        case SAVEIMAGES:
            return saveImages(args);
        case PRINT:
            PrintCommand.execute(args, gui, values, printerOptions, printTask, decoder);
            break;
        case HELP:
            HelpPageCommand.openHelpPage(args, gui, this, decoder);
            break;
        case PREVIOUSRESULT:
            return PreviousPageCommand.execute(args, values, gui, decoder, searchPane);
        case FIRSTPAGE:
            PageNavigator.gotoFirstPage(args, values, decoder, gui);
            break;
        case FBACKPAGE:
            PageNavigator.skipBackTenPages(args, values, decoder, gui);
            break;
        case BACKPAGE:
            PageNavigator.previousPage(args, values, decoder, gui);
            break;
        case FORWARDPAGE:
            PageNavigator.nextPage(args, values, decoder, gui);
            break;
        case FFORWARDPAGE:
            PageNavigator.skipForwardTenPages(args, values, decoder, gui);
            break;
        case LASTPAGE:
            PageNavigator.gotoLastPage(args, values, decoder, gui);
            break;
        case GOTO:
            PageNavigator.gotoPageFromArgs(args, gui, values, decoder);
            break;
        default:
        }
        return null;
    }

    /** every page at full size as PNG files; args: the name prefix, else the user is asked for it */
    private Object saveImages(Object[] args) {
        // When called with arguments, the first must be the name prefix as a String. From a
        // button, args is null and a dialog asks for the prefix; the dialog gives null if
        // cancelled.
        final String prefix = args != null ? (String) args[0]
                : gui.showInputDialog("File name start", "Save pages as images", JOptionPane.QUESTION_MESSAGE);
        // Nothing is saved, and null is returned, if the user cancelled or no file is open.
        if (prefix == null || values.getSelectedFile() == null)
            return null;
        // Covers pages 1 to the page count. The host's result is passed back to the caller.
        return host.saveImages(1, values.getPageCount(), 100, prefix, "png");
    }

    @Override
    public ActionListener getActionListener() {
        // The event source must be a SwingButton, because its number picks the command. Null
        // arguments make commands prompt where they need input.
        return e -> executeCommand(((SwingButton) e.getSource()).getID(), null);
    }

    /** opens the file in a new frame at page 1; the frame stays (for the caller to close) if it fails */
    public void openFile(final String path) throws Exception {
        // Raised first and lowered in finally, so the flag clears even when opening throws.
        ViewerBusy.setProcessing(true);
        try {
            values.setSelectedFile(path);
            // The frame opens before decoding. If the file fails to open or is not viewable, the
            // empty frame is left showing.
            onSwingThread(() -> gui.openFrame(path));
            decoder.openPdfFile(path);
            // A file that opened but cannot be shown becomes a PdfException carrying the path, and
            // the state updates below are skipped.
            if (!decoder.isFileViewable())
                throw new PdfException(path);
            // The state is set here on the calling thread, before the window reads it in the next
            // step.
            values.setPageCount(decoder.getPageCount());
            values.setCurrentPage(1);
            values.setPrintAllowed(decoder.getDocument().getCurrentAccessPermission().canPrint());
            onSwingThread(() -> {
                ThumbnailPane.resetResults(searchPane);
                decoder.getTextHighlighter().clear();
                // Clears the previous document's search results and highlights. It then shows page
                // 1 at the window's scaling and refreshes the page number and buttons.
                decoder.setPageParameters(gui.getScaling(), 1);
                gui.getNavigation().update(gui);
            });
        } finally {
            ViewerBusy.setProcessing(false);
        }
    }

    private static void onSwingThread(Runnable job) throws InterruptedException, InvocationTargetException {
        // invokeAndWait throws an Error when called on the Swing thread itself, so a job already
        // on that thread runs directly. From any other thread, the caller waits until the job has
        // run.
        if (SwingUtilities.isEventDispatchThread())
            job.run();
        else
            SwingUtilities.invokeAndWait(job);
    }

    /**
     * Only stored here and returned by getMode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
