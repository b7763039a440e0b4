/*
 * Links a page scrollbar to a page preview and to page navigation. changed() treats the new value
 * as a 0-based page index, stores the matching 1-based page capped at the page count and, while
 * the bar is pressed, restarts a 250 ms timeline whose ScrollAnimationHandler is given this
 * object. renderPage() builds a preview image once per distinct page. Releasing the mouse sends a
 * GOTO command for that page and hides the preview, and any value change during that jump is
 * undone. The static accessors let same-package code read currentPage and set the handling and
 * jumping flags.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.awt.image.BufferedImage;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.jpedal.display.DisplayPageRenderer;
import org.jpedal.gui.ViewerContext;
import org.jpedal.utils.DebugLog;

public class PageScrollHandler implements ChangeListener<Number>, EventHandler<MouseEvent> {

    /**
     * Both start at -1 so the first real page always differs from renderedPage, and handle()
     * ignores a release before any page has been chosen.
     */
    private int currentPage = -1, renderedPage = -1;

    /**
     * True only inside handle(), while the jump is in progress.
     */
    private boolean jumping;

    private final ScrollBar scrollBar;

    public BufferedImage pageImage;

    private final Timeline animation;

    /**
     * handling blocks re-entry into handle(). ignoreChange marks the next changed() call as the
     * one caused by this class's own setValue, so that call only clears the flag.
     */
    private boolean handling = false, ignoreChange = false;

    private final ViewerContext viewer;

    public PageScrollHandler(ViewerContext viewer, ScrollBar scrollBar) {
        this.viewer = viewer;
        this.scrollBar = scrollBar;

        // The cycle count is set to 1 in changed() before each play, so each play fires the
        // handler once.
        animation = new Timeline(new KeyFrame(Duration.millis(250), new ScrollAnimationHandler(this)));
        this.scrollBar.setOnMouseReleased(this);
    }

    private void sendPageNumber(int page) {
        viewer.getCommands().executeCommand(FxViewer.GOTO, new Object[]{Integer.toString(page)});
    }

    @Override
    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        if (ignoreChange || newValue == null) {
            ignoreChange = false;
        } else {
            // Value 4.7 gives intValue 4 and page 5.
            int page = newValue.intValue() + 1;
            if (jumping) {
                ignoreChange = true;
                // setValue fires changed() again, and the ignoreChange flag set just above makes
                // that nested call only reset the flag.
                scrollBar.setValue(oldValue.intValue());
            } else {
                if (newValue.intValue() >= 0 && currentPage != page) {
                    // With 10 pages, a value of 12 gives page 13, which is stored as 10.
                    currentPage = (page <= viewer.getPagePreview().getPageCount()) ? page : viewer.getPagePreview().getPageCount();
                    // Stopping and replaying from the start means the timeline fires only 250 ms
                    // after the last page change made while the bar is pressed. When it is not
                    // pressed, nothing is scheduled.
                    if (animation.getStatus() == Animation.Status.RUNNING) {
                        animation.stop();
                    }
                    if (scrollBar.isPressed()) {
                        animation.setCycleCount(1);
                        animation.playFromStart();
                    }
                }
            }
        }
    }

    public synchronized void renderPage() {
        // renderedPage is updated before the image is fetched, so a failed fetch is not retried
        // for the same page. The exception is logged only when DebugLog is enabled.
        if (renderedPage != currentPage) {
            renderedPage = currentPage;
            try {
                pageImage = ((DisplayPageRenderer) viewer.getDisplay()).getPageImage(currentPage);

                viewer.getPagePreview().showPreview(pageImage, strings[0] + currentPage + strings[1] + viewer.getPagePreview().getPageCount());
                viewer.getPagePreview().setPreviewPage(currentPage);
            } catch (Exception e) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(strings[2] + e);
                }
            }
        }
    }

    @Override
    public void handle(MouseEvent event) {
        if (!handling) {
            handling = true;
            if (currentPage > 0) {
                jumping = true;
                // Marking the target page as rendered stops renderPage() from building a preview
                // of the page just jumped to.
                renderedPage = currentPage;
                sendPageNumber(currentPage);
                viewer.refreshPage();
                viewer.getPagePreview().hidePreview();
                jumping = false;
            }
            handling = false;
        }
    }

    static boolean isHandling(PageScrollHandler handler) {
        return handler.handling;
    }

    /**
     * Returns the value passed in, so the call can be used inside an expression.
     */
    static boolean setHandling(PageScrollHandler handler, boolean value) {
        handler.handling = value;
        return value;
    }

    static int getCurrentPage(PageScrollHandler handler) {
        return handler.currentPage;
    }

    static boolean setJumping(PageScrollHandler handler, boolean value) {
        handler.jumping = value;
        return value;
    }

    private static final String[] strings;
    static {
        // XOR-decodes the string table
        final String[] raw = {"", "", ""}; final char[] key = {34, 64, 21, 4, 88};
        // The key index wraps with j % key.length, so the sixth character of an entry uses key[0]
        // again.
        for (int i = 0; i < raw.length; i++) {
            final char[] base = raw[i].toCharArray();
            for (int j = 0; j < base.length; j++) {
                base[j] ^= key[j % key.length];
            }
            raw[i] = new String(base).intern();
        }
        strings = raw;
    }
}
