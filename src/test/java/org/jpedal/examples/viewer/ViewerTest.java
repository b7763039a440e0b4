/*
 * Drives the Swing Viewer through its toolbar, page field, search pane, commands and dialogs,
 * using a generated 25-page text PDF in which pages 3, 12 and 20 hold "apple" in different cases.
 * All Swing access goes through edt, which runs work synchronously on the event thread. Commands
 * that open a modal dialog are started with later, which leaves the test thread free to find the
 * dialog and press its button through answer. Background work is awaited either by polling with
 * waitFor or by calling get on the returned worker or future.
 */
package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jpedal.TestPdfs;
import org.jpedal.display.ViewMode;
import org.jpedal.examples.viewer.commands.PageNavigator;
import org.jpedal.examples.viewer.gui.generic.ResultList;
import org.jpedal.examples.viewer.gui.swing.SwingButton;
import org.jpedal.examples.viewer.utils.PrintTask;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerTest {

    @TempDir
    static File dir;

    static File pdf;

    Viewer v;

    @BeforeAll
    static void makePdf() throws Exception {
        // Indexes 2, 11 and 19 become pages 3, 12 and 20, the only pages holding "apple" in any
        // case; the search steps expect exactly these three results.
        final String[] texts = new String[25];
        for (int i = 0; i < texts.length; i++)
            texts[i] = "page " + (i + 1);
        texts[2] = "Apple pie";
        texts[11] = "pie and apple";
        texts[19] = "APPLE";
        pdf = TestPdfs.textPages(new File(dir, "doc.pdf"), texts);
    }

    @AfterEach
    void close() throws Exception {
        // Tests that never build a Viewer leave v null and skip this step; otherwise only the
        // top-level window is hidden.
        if (v != null)
            edt(() -> { v.gui.getDisplayPane().getTopLevelAncestor().setVisible(false); return null; });
    }

    /**
     * Runs job on the Swing event thread and waits for it. The list carries the result out of the
     * lambda. A checked exception is wrapped in IllegalStateException, which invokeAndWait passes
     * to the caller as an InvocationTargetException. This must not be called from the event thread
     * itself, where invokeAndWait throws.
     */
    static <T> T edt(Callable<T> job) throws Exception {
        final List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(job.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    /** runs the command later on the Swing thread (it may wait in a modal dialog) */
    CompletableFuture<Object> later(int id, Object[] args) {
        // The future completes with the command's return value, or exceptionally with anything
        // thrown, errors such as AssertionError included, so the test thread can see either
        // outcome through get.
        final CompletableFuture<Object> done = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                done.complete(v.commands.executeCommand(id, args));
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        return done;
    }

    /**
     * Searches the whole component tree depth first, adding each parent before its children, so
     * get(0) picks the first match found in tree order.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    /** waits for a modal dialog, presses its first button (OK / Yes), returns the labels it showed */
    static List<JLabel> answer() throws Exception {
        // Polls for a showing JDialog up to 200 times at 50 ms, about 10 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    return edt(() -> {
                        List<JLabel> shown = find((JDialog) w, JLabel.class);
                        // The labels are read before the click, while the dialog is still open.
                        find((JDialog) w, JButton.class).get(0).doClick();
                        return shown;
                    });
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 400 times at 50 ms, about 20 seconds, then checks once more so that a
        // condition still false fails the test.
        for (int i = 0; i < 400 && !condition.call(); i++)
            Thread.sleep(50);
        assertTrue(condition.call());
    }

    int page() throws Exception {
        return edt(() -> v.values.getCurrentPage());
    }

    void click(int id) throws Exception {
        // doClick runs on the event thread, so the button's action listeners have run by the time
        // edt returns.
        edt(() -> { ((SwingButton) v.toolBar.getButton(id)).doClick(); return null; });
    }

    void go(String page) throws Exception {
        // The page field is the first JTextField under the toolbar's parent. postActionEvent fires
        // it as if Enter were pressed.
        edt(() -> { JTextField f = find(v.gui.getButtons().getToolBar().getParent(), JTextField.class).get(0); f.setText(page); f.postActionEvent(); return null; });
    }

    void start() throws Exception {
        v = edt(Viewer::new);
        // open returns a worker; get blocks until the file is loaded, so the assertions that
        // follow see the opened document.
        v.open(pdf.getPath()).get();
    }

    @Test
    void viewerJob() throws Exception {
        start();
        assertEquals(pdf.getPath(), edt(() -> v.gui.getDisplayPane().getAllFrames()[0].getTitle()));
        assertEquals(25, v.values.getPageCount());
        // Button 50 brings the view back to page 1 in the steps below, so it is expected to start
        // disabled, since the viewer is already on page 1.
        assertFalse(v.toolBar.getButton(50) instanceof JButton b && b.isEnabled());

        // navigation through the toolbar and the page number field
        int[][] steps = { { 53, 2 }, { 52, 1 }, { 55, 25 }, { 50, 1 }, { 54, 11 }, { 51, 1 } };
        // From page 1: 53 goes to 2, 52 back to 1, 55 to the last page 25, 50 back to 1, 54 ten
        // ahead to 11, and 51 ten back to 1.
        for (int[] s : steps) {
            click(s[0]);
            assertEquals(s[1], page());
        }
        go("7");
        assertEquals(7, page());
        // The decoder's page must follow the viewer's stored value, not only the number displayed.
        assertEquals(7, v.decoder.getPageNumber());

        // search: the results list, jump to the first, pick one, step back
        final JTextField field = find(v.searchPane, JTextField.class).get(0);
        final ResultList list = find(v.searchPane, ResultList.class).get(0);
        edt(() -> { field.setText("apple"); field.postActionEvent(); return null; });
        // The search runs in the background. Three hits are expected, and the view jumps to the
        // first, on page 3, even though it was on page 7.
        waitFor(() -> edt(() -> list.getModel().getSize() == 3 && v.values.getCurrentPage() == 3));
        assertFalse(v.decoder.getTextHighlighter().getHighlights(3).isEmpty());
        // Selecting the second result, on page 12, moves the view there.
        edt(() -> { list.setSelectedIndex(1); return null; });
        waitFor(() -> page() == 12);
        // Stepping back from the second result lands on the first, page 3. The command reports
        // that the start was reached, and the list selection follows to index 0.
        assertEquals(ViewerConstants.SEARCH_START_REACHED, edt(() -> v.commands.executeCommand(ViewerCommands.PREVIOUSRESULT, null)));
        assertEquals(3, page());
        assertEquals(0, list.getSelectedIndex());
        // with an argument it only reports, on the page of the first result too
        assertEquals(null, edt(() -> v.commands.executeCommand(ViewerCommands.PREVIOUSRESULT, new Object[0])));

        // toggle an option (confirmed)
        CompletableFuture<Object> toggled = later(ViewerCommands.TOGGLE, null);
        // TOGGLE waits in a confirmation dialog. After OK, both the viewer values and the decoder
        // must report the option on.
        answer();
        toggled.get();
        assertTrue(v.values.isOptionEnabled() && v.decoder.isOptionEnabled());

        // save pages as images
        final File images = new File(dir, "img");
        // The command returns a BackgroundWorker. answer confirms its dialog, and get waits for
        // the images. The path acts as a file-name prefix: the expected files are img1.png to
        // img25.png beside it in dir, not inside an img folder.
        final Object saving = edt(() -> v.commands.executeCommand(ViewerCommands.SAVEIMAGES, new Object[] { images.getPath() }));
        answer();
        ((org.jpedal.utils.BackgroundWorker) saving).get();
        assertTrue(new File(dir, "img1.png").length() > 0 && new File(dir, "img25.png").length() > 0);

        // print on the stand-in printer
        final File printed = new File(dir, "printed");
        // Each printed page is expected as one file in this folder, 25 files in all.
        System.setProperty("printer.output.dir", printed.getPath());
        click(ViewerCommands.PRINT);
        // Printing ends on another thread, and PrintTask.isPrinting is static, so it is polled
        // until it turns false.
        waitFor(() -> !PrintTask.isPrinting());
        assertEquals(25, printed.list().length);

        // About, page size (its OK reaches the unsupported-feature stub), help
        CompletableFuture<Object> about = later(ViewerCommands.ABOUT, null);
        // About shows a dialog with at least one label; answering it lets the command return.
        assertFalse(answer().isEmpty());
        about.get();
        CompletableFuture<Object> size = later(ViewerCommands.PAGESIZE, null);
        answer();
        // After its OK, the page-size command ends in an AssertionError, which the future carries
        // inside an ExecutionException.
        ExecutionException stub = org.junit.jupiter.api.Assertions.assertThrows(ExecutionException.class, size::get);
        assertInstanceOf(AssertionError.class, stub.getCause());
        edt(() -> v.commands.executeCommand(ViewerCommands.HELP, null));
        // Help switches the command mode to 1, hides the search pane, disables its own button and
        // opens a second internal frame beside the document.
        assertEquals(1, v.commands.getMode());
        assertFalse(v.searchPane.isVisible());
        assertFalse(((JButton) v.toolBar.getButton(ViewerCommands.HELP)).isEnabled());
        assertEquals(2, edt(() -> v.gui.getDisplayPane().getAllFrames().length));

        // the web link of the status line takes a hand cursor
        final JPanel link = (JPanel) find(v.gui.getDisplayPane().getTopLevelAncestor(), JLabel.class).stream()
                .filter(l -> "Web site".equals(l.getText())).findFirst().get().getParent();
        // A synthetic MOUSE_ENTERED event is sent to the panel holding the link label; the panel
        // is expected to switch to the hand cursor in response.
        edt(() -> { link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)); return null; });
        assertEquals(Cursor.HAND_CURSOR, link.getCursor().getType());
    }

    /** every toolbar button, shown with its label, lies inside the window as it opens */
    @Test
    void toolbarButtonsFitTheWindow() throws Exception {
        v = edt(Viewer::new);
        final List<JButton> buttons = find(v.toolBar.getToolBar(), JButton.class);
        assertEquals(13, buttons.size());
        // A visible rectangle equal to the button's full size means no part of it is clipped by
        // the window. The button's text serves as the failure message.
        for (JButton b : buttons)
            assertTrue(edt(() -> !b.getText().isEmpty() && b.getVisibleRect().equals(new Rectangle(b.getSize()))), b.getText());
    }

    @Test
    void pageBoundsAndGoToParsing() throws Exception {
        start();
        // Each invalid entry (zero, non-numeric or negative) must leave the view on page 1.
        for (String bad : new String[] { "0", "x", "-3" }) {
            go(bad);
            assertEquals(1, page(), bad);
        }
        click(52); // previous on page 1
        assertEquals(1, page());
        go("9");
        click(51); // back 10 from 9 stops at 1
        assertEquals(1, page());
        go("8");
        click(55);
        click(53); // next on the last page
        assertEquals(25, page());
        click(54); // forward 10 stays on the last page
        assertEquals(25, page());
        go("9");
        click(54);
        // From 9, the first forward-ten goes to 19. A second would reach 29, past 25, so it stops
        // on the last page.
        click(54); // 19, then +10 would pass the end: last page
        assertEquals(25, page());
        // On the last page, both 53 and 55 must be disabled.
        assertFalse(((JButton) v.toolBar.getButton(53)).isEnabled() || ((JButton) v.toolBar.getButton(55)).isEnabled());
    }

    /** In the facing view with page turning on, next and previous turn the page over */
    @Test
    void pageTurnRuns() throws Exception {
        start();
        // View 4 with TURNOVER_ON makes a next or previous click lock navigation while the page
        // turns over; the lock is released when the turn ends.
        edt(() -> { v.decoder.setDisplayView(4); v.decoder.getDisplay().setEnabled(ViewMode.TURNOVER_ON, true); return null; });
        click(53);
        assertTrue(PageNavigator.isPageNavigationLocked());
        waitFor(() -> edt(() -> !PageNavigator.isPageNavigationLocked()));
        // In this view, one step moves two pages: from 1 to 3, and back again.
        assertEquals(3, page());
        click(52);
        assertTrue(PageNavigator.isPageNavigationLocked());
        waitFor(() -> edt(() -> !PageNavigator.isPageNavigationLocked()));
        assertEquals(1, page());
    }

    /** print action 2 prints just the page */
    @Test
    void printActionPrintsThePage() throws Exception {
        start();
        final File printed = new File(dir, "one");
        System.setProperty("printer.output.dir", printed.getPath());
        // Prints through ViewerHost directly. With action 2 and page 4, only page4.png is expected
        // in the folder.
        new org.jpedal.examples.viewer.utils.ViewerHost(v.gui, v.decoder, v.printTask).print(2, 4, 0, "PNG", null).get();
        waitFor(() -> !PrintTask.isPrinting());
        assertEquals(List.of("page4.png"), List.of(printed.list()));
    }

    /** a file that fails to open: the error is shown and its frame closed */
    @Test
    void openFailureClosesItsFrame() throws Exception {
        v = edt(Viewer::new);
        // The open failure shows a modal dialog, which is answered before the test waits on the
        // worker.
        final org.jpedal.utils.BackgroundWorker task = v.open(new File(dir, "missing.pdf").getPath());
        answer();
        task.get();
        // No internal frame remains, yet the selected file is still recorded.
        assertEquals(0, edt(() -> v.gui.getDisplayPane().getAllFrames().length));
        assertNotNull(v.values.getSelectedFile());
    }
}
