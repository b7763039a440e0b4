/*
 * Tests DialogUtils.showConfirm, which waits on a confirm dialog, by starting a daemon thread
 * first that finds the open JOptionPane. That thread answers the dialog with a button value, or
 * closes it when the value is null. Each answer() call handles one dialog, and ANSWERED stops the
 * next call's thread from answering a pane that is still closing. The test reads back the number
 * showConfirm returns for each answer. A second test checks mapFieldValue for a key it does not
 * hold, and the id counter's start, steps and reset.
 */
package org.jpedal.objects.javascript;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogUtilsTest {

    /** panes already answered, so a dialog that is still closing is not answered twice */
    private static final Set<JOptionPane> ANSWERED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * answers the next confirm dialog: with a JOptionPane value, or by closing it when value is null; the answer
     * waits until the dialog has settled (its pane resets its value when shown) and is repeated until it closes
     */
    private static void answer(Integer value) {
        // the answer runs on its own thread because showConfirm does not return until its dialog
        // closes.
        Thread t = new Thread(() -> {
            try {
                // polls every 50 ms, at least ten seconds in all, for a dialog to appear; if none
                // does the thread ends without answering.
                for (int tries = 0; tries < 200; tries++) {
                    for (Window w : Window.getWindows()) {
                        // only a showing JDialog whose content holds a JOptionPane counts as a
                        // confirm dialog.
                        JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(((JDialog) w).getContentPane()) : null;
                        if (pane == null || ANSWERED.contains(pane))
                            continue;
                        ANSWERED.add(pane);
                        // the answer is sent again every half second or so until the window
                        // closes, because an answer given before the pane has settled is lost.
                        while (w.isShowing()) {
                            Thread.sleep(200);
                            // the pane and window are touched on the event thread, as Swing
                            // requires.
                            SwingUtilities.invokeLater(() -> {
                                // a null value stands for closing the window, as its close button
                                // would.
                                if (value == null)
                                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                                else
                                    pane.setValue(value);
                            });
                            Thread.sleep(300);
                        }
                        // one closed dialog ends this thread, so each answer() call answers
                        // exactly one dialog.
                        return;
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                return;
            }
        });
        // a daemon thread still polling does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    /**
     * searches the component tree depth first and returns the first JOptionPane, or null when
     * there is none.
     */
    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane)
                return (JOptionPane) child;
            if (child instanceof Container && find((Container) child) != null)
                return find((Container) child);
        }
        return null;
    }

    @Test
    void confirmMapsTheButtonPressedToItsResult() {
        answer(JOptionPane.YES_OPTION);
        // the results are not JOptionPane's values: YES_OPTION and OK_OPTION are both 0 there, but
        // give 4 and 1 here, depending on the arguments given to showConfirm.
        assertEquals(4, DialogUtils.showConfirm("go on?", 2, 2, "t"));
        answer(JOptionPane.OK_OPTION);
        assertEquals(1, DialogUtils.showConfirm("go on?", 1, 1));
        answer(JOptionPane.NO_OPTION);
        // NO_OPTION, which is 1 in JOptionPane, gives 3 with the arguments 2 and 3.
        assertEquals(3, DialogUtils.showConfirm("go on?", 2, 3));
        answer(null);
        // closing the dialog gives 3 with the arguments 2 and 2, and 2 with the single argument 3.
        assertEquals(3, DialogUtils.showConfirm("go on?", 2, 2));
        answer(null);
        assertEquals(2, DialogUtils.showConfirm("go on?", 3));
    }

    @Test
    void mapsFieldValuesAndCountsIds() {
        // a key the (hidden) table does not hold maps to an empty quoted value
        assertEquals("\"\"", DialogUtils.mapFieldValue("AFNumber", "0"));

        // the counter starts at the value given and steps by one per nextId call; resetCounter
        // sets it back to 0, not to that value.
        DialogUtils utils = new DialogUtils(5);
        assertEquals(5, utils.nextId());
        assertEquals(6, utils.nextId());
        utils.resetCounter();
        assertEquals(0, utils.nextId());
    }
}
