package org.jpedal.examples.viewer.utils;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.gui.popups.PageSizePopup;
import org.jpedal.examples.viewer.gui.popups.ScalingPopup;
import org.jpedal.examples.viewer.gui.popups.OrientationPopup;
import org.jpedal.examples.viewer.gui.popups.DuplexPopup;
import org.jpedal.examples.viewer.gui.popups.CopiesPopup;
import org.jpedal.examples.viewer.gui.popups.CollatePopup;
import org.jpedal.examples.viewer.gui.popups.PaperTypePopup;
import org.jpedal.examples.viewer.gui.popups.MarginPopup;
import org.jpedal.examples.viewer.gui.popups.ZoomPopup;
import org.jpedal.examples.viewer.gui.popups.RangePopup;
import org.jpedal.examples.viewer.objects.ViewerOptions;
import org.jpedal.gui.ViewerContext;
import org.jpedal.objects.PrintProperties;

/**
 * Stubs for features that are not available. Every method throws an
 * AssertionError, so unsupported features are not silent.
 */

public class FeatureStubs {

    public static final boolean ENABLED = true;

    public static final int ORIENT_AUTO = 0;      public static final int ORIENT_PORTRAIT = 1;
    public static final int ORIENT_LANDSCAPE = 2; public static final int SIDES_SINGLE = 3;
    public static final int SIDES_DOUBLE = 4;     public static final int SCALE_ACTUAL = 5;
    public static final int SCALE_FIT = 6;        public static final int SCALE_SHRINK = 7;
    public static final int SCALE_CUSTOM = 8;     public static final int NO_PAGE_INDEX = -1;
    public static final int NO_COPY_COUNT = -1;   public static final int NO_SCALE = -1;
    public static final int NO_MARGIN = -1;       public static final int NO_WIDTH = -1;
    public static final int NO_HEIGHT = -1;       public static final int NO_DPI = -1;
    public static final int NO_PAPER = -1;        public static final int NO_TRAY = -1;
    public static final int NO_RANGE = -1;        public static final int NO_ID = -1;
    public static final int NO_VALUE = -1;

    /**
     * Does nothing.
     */
    public FeatureStubs(final ViewerContext context, final String filename,
                        final Decoder pdfObject) {
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedString(final String msg) {
        throw new AssertionError(STRINGS[3]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedPageSize(final PageSizePopup pSize) {
        throw new AssertionError(STRINGS[7]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedMargin(final int size, final PrintProperties props, MarginPopup mPop) {
        throw new AssertionError(STRINGS[11]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedMode(final String thisMode) {
        throw new AssertionError(STRINGS[12]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedZoom(final int size, final PrintProperties props, final ZoomPopup zPop) {
        throw new AssertionError(STRINGS[6]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedObject(final ViewerOptions viewerOptions) {
        throw new AssertionError(STRINGS[0]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedRange(final int size, final PrintProperties props, final RangePopup rPop) {
        throw new AssertionError(STRINGS[8]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedCopies(final int size, final PrintProperties props, final CopiesPopup cPop) {
        throw new AssertionError(STRINGS[9]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedCollate(final int size, final PrintProperties props, final CollatePopup cPop) {
        throw new AssertionError(STRINGS[10]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedScaling(final int size, final PrintProperties props,
            final ScalingPopup scalingPopup) {
        throw new AssertionError(STRINGS[2]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedOrientation(final int size, final PrintProperties props,
            final OrientationPopup orientationPopup) {
        throw new AssertionError(STRINGS[5]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedDuplex(final int size, final PrintProperties props,
            final DuplexPopup dupPop) {
        throw new AssertionError(STRINGS[1]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static void unsupportedPaperType(final int size, final PrintProperties props, PaperTypePopup pPop) {
        throw new AssertionError(STRINGS[13]);
    }

    /**
     * Not supported; always throws an AssertionError.
     */
    public static String unsupportedName() {
        throw new AssertionError(STRINGS[4]);
    }
    private final static String[] STRINGS = {"", "", "", "", "", "", "", "",
                    "", "", "", "", "", ""
    };
}
