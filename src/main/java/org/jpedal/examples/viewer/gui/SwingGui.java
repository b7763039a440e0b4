/*
 * Builds the main Swing window and answers the viewer-context interfaces for the commands,
 * returning itself for panes, items, menu items, icons and navigation. One scroll pane wraps the
 * decoder and is moved into each new document frame, so only one document shows at a time. build
 * must run once before use: it registers the search pane as pane 31 and wires the page field to
 * the go-to command. Messages go to the status line, and dialogs are owned by the main frame.
 * update refreshes the page number and the toolbar from the shared state.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jpedal.Decoder;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.examples.viewer.gui.generic.ResultList;
import org.jpedal.examples.viewer.gui.generic.ViewerButton;
import org.jpedal.gui.ViewerContext;
import org.jpedal.gui.ViewerGui;
import org.jpedal.utils.Messages;

/**
 * the Swing viewer window: toolbar with the page number field, the documents (one internal frame
 * each), the search pane (pane 31) and the status line
 */
public class SwingGui implements ViewerGui, ViewerPanel, ViewerContext.Panes, ViewerContext.GuiItems,
        ViewerContext.MenuItems, ViewerContext.IconLoader, ViewerGui.Navigation {

    final JFrame frame = new JFrame("Viewer");

    final JDesktopPane desktop = new JDesktopPane();

    final JTextField pageField = new JTextField(4);

    final JLabel pageCount = new JLabel();

    final ViewerStatusHandler status = new ViewerStatusHandler();

    private final PdfDecoder decoder;

    private final ViewerBusy values;

    private final ViewerToolBar toolBar;

    /**
     * Made once around the decoder and reused by every document frame, so scroll-bar and wheel
     * settings carry over from one document to the next.
     */
    private final JScrollPane pageScroll;

    /**
     * Panes by number, for setVisible. Only 31, the search pane, is put in, and that happens in
     * build.
     */
    private final Map<Integer, Component> panes = new HashMap<>();

    /**
     * Starts at 1. openFile passes it to the decoder when showing the first page.
     */
    private float scaling = 1;

    public SwingGui(PdfDecoder decoder, ViewerBusy values, ViewerToolBar toolBar) {
        this.decoder = decoder;
        this.values = values;
        this.toolBar = toolBar;
        pageScroll = new JScrollPane(decoder);
    }

    /** lays out the window; the page number field runs the go-to-page command */
    public void build(Component searchPane, org.jpedal.examples.viewer.gui.generic.ViewerActions actions, int gotoCommand) {
        panes.put(31, searchPane);
        // Enter in the page field runs the go-to command with the typed text as its only argument,
        // so text that is not a number reaches the go-to code unchanged.
        pageField.addActionListener(e -> actions.executeCommand(gotoCommand, new Object[] { pageField.getText() }));
        final JPanel top = new JPanel(new BorderLayout());
        // Two rows of buttons: a GridLayout with 0 columns spreads the buttons evenly over the two
        // rows.
        toolBar.getToolBar().setLayout(new java.awt.GridLayout(2, 0));
        top.add(toolBar.getToolBar(), BorderLayout.CENTER);
        final JPanel page = new JPanel();
        page.add(pageField);
        page.add(pageCount);
        top.add(page, BorderLayout.EAST);
        frame.add(top, BorderLayout.NORTH);
        frame.add(desktop, BorderLayout.CENTER);
        frame.add(searchPane, BorderLayout.EAST);
        frame.add(status.panel, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(1100, 950);
        // Shows the window at 1100 by 950 once everything is added. Closing it disposes the window
        // rather than exiting the program.
        frame.setVisible(true);
    }

    /** a new internal frame, titled with the file, that shows the page (it replaces any other) */
    public void openFrame(String title) {
        // Clearing the desktop first drops the earlier document and help frames. A Swing component
        // has only one parent, so adding the shared scroll pane moves it into the new frame.
        desktop.removeAll();
        final JInternalFrame document = new JInternalFrame(title, true, true, true, true);
        document.add(pageScroll);
        showFrame(document);
    }

    private void showFrame(JInternalFrame f) {
        desktop.add(f);
        f.setVisible(true);
        // Maximising or selecting can be vetoed by a listener. A veto is only reported on the
        // status line, and the frame still shows.
        try {
            f.setMaximum(true);
            f.setSelected(true);
        } catch (PropertyVetoException e) {
            showMessage(e.getMessage());
        }
        desktop.repaint();
    }

    @Override
    public Panes getPanes() {
        return this;
    }

    @Override
    public void setVisible(int pane, boolean visible) {
        // Unknown pane numbers are ignored. validate lets the layout give space to, or take space
        // from, the other parts.
        if (panes.containsKey(pane)) {
            panes.get(pane).setVisible(visible);
            frame.validate();
        }
    }

    @Override
    public GuiItems getGuiItems() {
        return this;
    }

    /** the toolbar button of that number; any item can show a (help) page in a frame of its own */
    @Override
    public GuiItem getItem(final int id) {
        // A fresh item on each call, holding only the number. setEnabled does nothing if the
        // toolbar has no button with that number.
        return new GuiItem() {
            @Override
            public void setEnabled(boolean enabled) {
                final ViewerButton button = toolBar.getButton(id);
                if (button != null)
                    button.setEnabled(enabled);
            }

            @Override
            public void showPage(URL page) {
                // The frame is titled with the page address and added beside the document rather
                // than replacing it. If JEditorPane cannot load the page, the message goes to the
                // status line and an empty frame is still shown.
                final JInternalFrame help = new JInternalFrame(page.toString(), true, true, true, true);
                try {
                    help.add(new JScrollPane(new JEditorPane(page)));
                } catch (IOException e) {
                    showMessage(e.getMessage());
                }
                showFrame(help);
            }
        };
    }

    @Override
    public void refreshStates(ViewerContext context) {
        toolBar.updateButtons(context);
    }

    @Override
    public ViewerData getViewerData() {
        return values;
    }

    @Override
    public MenuItems getMenuItems() {
        return this;
    }

    /** the plain window has no menu with back items */
    @Override
    public void setBackNavigationEnabled(boolean enabled) {
    }

    /** the plain window has no menu with forward items */
    @Override
    public void setForwardNavigationEnabled(boolean enabled) {
    }

    @Override
    public void setPageNavigationEnabled(boolean enabled) {
        pageField.setEnabled(enabled);
    }

    @Override
    public Values getValues() {
        return values;
    }

    @Override
    public IconLoader getIconLoader() {
        return this;
    }

    @Override
    public Icon getIcon(String name) {
        final URL url = SwingGui.class.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }

    @Override
    public Decoder getDecoder() {
        return decoder;
    }

    @Override
    public Object getFrame() {
        return frame;
    }

    public ViewerToolBar getButtons() {
        return toolBar;
    }

    @Override
    public void showMessage(String message) {
        status.showMessage(message);
    }

    @Override
    public void setStatusMessage(String message) {
        status.showMessage(message);
    }

    public String getStatusMessage() {
        return status.getMessage();
    }

    @Override
    public void showMessageDialog(String message) {
        JOptionPane.showMessageDialog(frame, message);
    }

    public void showMessageDialog(Object message, String title, int type) {
        JOptionPane.showMessageDialog(frame, message, title, type);
    }

    public int showConfirmDialog(String message, String title, int options, int type) {
        return JOptionPane.showConfirmDialog(frame, message, title, options, type);
    }

    /** 1 if the user says yes to the message of that number, else 0 */
    public int confirm(int message) {
        // The number becomes the Messages key, so message 5 looks up "5". Closing the dialog
        // counts as no.
        return showConfirmDialog(Messages.getMessage(String.valueOf(message)), null, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION ? 1 : 0;
    }

    /** 0 overwrite, 1 overwrite all (offered if all), 2 skip (offered if all), any other: stop */
    public int showFileExistsDialog(String file, boolean all) {
        final String[] choices = all ? new String[] { "Overwrite", "Overwrite all", "Skip", "Stop" } : new String[] { "Overwrite", "Stop" };
        final int answer = JOptionPane.showOptionDialog(frame, file, null, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
        // Only the two-choice dialog needs mapping: its Stop is index 1 and becomes 3, while
        // Overwrite stays 0. Closing either dialog returns -1, which also means stop.
        return all || answer != 1 ? answer : 3;
    }

    @Override
    public String showInputDialog(String message, String title, int type) {
        return JOptionPane.showInputDialog(frame, message, title, type);
    }

    @Override
    public void showDialog(JPanel panel, String title, int type) {
        JOptionPane.showMessageDialog(frame, panel, title, type);
    }

    @Override
    public void setText(int item, String text) {
        // Only the page number field can be set; any other item number is ignored.
        if (item == Commands.PAGECOUNTER2)
            pageField.setText(text);
    }

    @Override
    public void updatePageNumber() {
        pageField.setText(String.valueOf(values.getCurrentPage()));
        // Reads the shared state, so on page 3 of 12 the field shows 3 and the label shows "/ 12".
        pageCount.setText("/ " + values.getPageCount());
    }

    /** the plain window has no page selector */
    @Override
    public Object getPageSelector() {
        return null;
    }

    @Override
    public void selectPage(int index) {
    }

    @Override
    public boolean isPageTurnAllowed() {
        return true;
    }

    @Override
    public void resetView() {
        // Back to the page's top-left corner.
        pageScroll.getViewport().setViewPosition(new Point());
    }

    @Override
    public JDesktopPane getDisplayPane() {
        return desktop;
    }

    @Override
    public void setScrollPolicy(ScrollPolicy policy) {
        switch (policy) {
        case VERTICAL_NEVER:
            pageScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            break;
        case HORIZONTAL_NEVER:
            pageScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            break;
        case VERTICAL_AS_NEEDED:
            pageScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            break;
        // default covers HORIZONTAL_AS_NEEDED. Every value changes one bar and leaves the other as
        // it was.
        default:
            pageScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
    }

    /** fixed: the page does not scroll with the mouse wheel */
    @Override
    public void setFixedScrolling(boolean fixed) {
        pageScroll.setWheelScrollingEnabled(!fixed);
    }

    @Override
    public float getScaling() {
        return scaling;
    }

    @Override
    public void setResults(ResultList results) {
        setVisible(31, true);
        // Shows the search pane and scrolls the list to the selection. A negative index, meaning
        // nothing is selected, is raised to 0, the first row.
        results.ensureIndexIsVisible(Math.max(0, results.getSelectedIndex()));
    }

    @Override
    public void relayoutPages() {
        decoder.revalidate();
        decoder.repaint();
        // The decoder is laid out and repainted before update refreshes the page number and
        // toolbar.
        update(this);
    }

    @Override
    public Navigation getNavigation() {
        return this;
    }

    @Override
    public void update(ViewerGui gui) {
        // The page field and count label are refreshed before the toolbar buttons, both from the
        // shared state.
        updatePageNumber();
        toolBar.updateButtons(this);
    }
}
