/*
 * Runs on a thread of its own. It raises the static busy flag and draws thirteen frames of the
 * fold on the Swing thread, about 20 ms apart. In every case it then clears the flag and, back on
 * the Swing thread, sets the current page, redraws the view, updates the page number and unlocks
 * navigation.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.jpedal.Decoder;
import org.jpedal.DecoderPanel;
import org.jpedal.examples.viewer.ViewerBusy;
import org.jpedal.gui.ViewerContext;

/**
 * draws a page corner folding over from one point to the other, then shows the new page and
 * unlocks navigation
 */
class PageTurnAnimator extends Thread {

    private static final int STEPS = 12;

    final boolean backwardsTurn;

    final Point end, start;

    final DecoderPanel panel;

    final ViewerBusy commands;

    final int newPage;

    final ViewerContext gui;

    PageTurnAnimator(boolean backwardsTurn, Point end, Point start, DecoderPanel panel, ViewerBusy commands, int newPage,
            ViewerContext gui) {
        this.backwardsTurn = backwardsTurn;
        this.end = end;
        this.start = start;
        this.panel = panel;
        this.commands = commands;
        this.newPage = newPage;
        this.gui = gui;
    }

    @Override
    public void run() {
        ViewerBusy.setBusy(true);
        try {
            for (int i = 0; i <= STEPS; i++) {
                // Straight-line steps with integer division. From start.x 600 to end.x 0, step 6
                // gives 600 + (-600) * 6 / 12 = 300, and step 12 lands exactly on the end point.
                final int x = start.x + (end.x - start.x) * i / STEPS, y = start.y + (end.y - start.y) * i / STEPS;
                SwingUtilities.invokeAndWait(() -> drawFold(x, y));
                Thread.sleep(20);
            }
        } catch (InterruptedException | InvocationTargetException e) {
            // An interrupt ends the animation early but restores the interrupt flag. The finally
            // block still shows the new page.
            Thread.currentThread().interrupt();
        } finally {
            ViewerBusy.setBusy(false);
            SwingUtilities.invokeLater(() -> {
                commands.setCurrentPage(newPage);
                ((Decoder) panel).updateView(gui.getDisplayPane(), newPage);
                gui.updatePageNumber();
                PageNavigator.setPageNavigationLocked(false, gui);
            });
        }
    }

    /** the folded corner: a triangle from the bottom edge up to the point */
    private void drawFold(int x, int y) {
        // Repainting first erases the previous frame's fold, so only one triangle shows at a time.
        panel.paintImmediately(panel.getVisibleRect());
        final Graphics g = panel.getGraphics();
        if (g != null) {
            g.setColor(Color.LIGHT_GRAY);
            final int edge = backwardsTurn ? 0 : panel.getWidth();
            // A right-angled triangle with equal legs, set against the near edge. With width 800,
            // a forward turn and point (600, 500), the corners are (600,500), (800,500) and
            // (800,300). The top corner is held at 0 or below.
            g.fillPolygon(new int[] { x, edge, edge }, new int[] { y, y, Math.max(0, y - Math.abs(edge - x)) }, 3);
            g.dispose();
        }
    }
}
