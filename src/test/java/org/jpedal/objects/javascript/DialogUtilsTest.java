package org.jpedal.objects.javascript;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogUtilsTest {

    /** answers the next confirm dialog: with a JOptionPane value, or by closing it when value is null */
    private static void answer(Integer value) {
        Thread t = new Thread(() -> {
            for (int tries = 0; tries < 200; tries++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane pane = find(((JDialog) w).getContentPane());
                        SwingUtilities.invokeLater(() -> {
                            if (value == null)
                                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                            else
                                pane.setValue(value);
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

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
        assertEquals(4, DialogUtils.showConfirm("go on?", 2, 2, "t"));
        answer(JOptionPane.OK_OPTION);
        assertEquals(1, DialogUtils.showConfirm("go on?", 1, 1));
        answer(JOptionPane.NO_OPTION);
        assertEquals(3, DialogUtils.showConfirm("go on?", 2, 3));
        answer(null);
        assertEquals(3, DialogUtils.showConfirm("go on?", 2, 2));
        answer(null);
        assertEquals(2, DialogUtils.showConfirm("go on?", 3));
    }

    @Test
    void mapsFieldValuesAndCountsIds() {
        // a key the (hidden) table does not hold maps to an empty quoted value
        assertEquals("\"\"", DialogUtils.mapFieldValue("AFNumber", "0"));

        DialogUtils utils = new DialogUtils(5);
        assertEquals(5, utils.nextId());
        assertEquals(6, utils.nextId());
        utils.resetCounter();
        assertEquals(0, utils.nextId());
    }
}
