/*
 * Runs hit-or-miss matching over a window of a 1-bit indexed image using a foreground and a
 * background IntegerMatrix mask. Masks come in through the constructor or the setters, and both
 * routes pass them through MorphoHelpers.checkMask. Before the run, verifyProperties requires both
 * masks to be present, non-empty and of identical size. performActualCommand then wraps each mask
 * in a MatrixRec anchored at its centre and acquires pixel accessors for the source and
 * destination. It hands them to MorphoHelpers.hitOrMiss for the window and disposes both accessors
 * in a finally block.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelpers;
import com.ixleza.imaging.internals.PositionedPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Performs hit-or-miss matching on a binary image.
 */
public class DocumentHitOrMissCommand extends ImageRegionCommand {
    /**
     * The mask for the foreground.
     */
    IntegerMatrix foregroundMask;
    /**
     * The mask for the background.
     */
    IntegerMatrix backgroundMask;
    MorphoHelpers morphoHelper;

    /**
     * Leaves both masks null, so both setters must be called before the command runs, or
     * verifyProperties throws.
     */
    public DocumentHitOrMissCommand() {
        morphoHelper = new MorphoHelpers();
        ImagingProduct.checkLicense();
        this.foregroundMask = null;
        this.backgroundMask = null;
    }

    public DocumentHitOrMissCommand(IntegerMatrix foreground, IntegerMatrix background) {
        morphoHelper = new MorphoHelpers();
        ImagingProduct.checkLicense();
        // Both masks go through the same checkMask call that the setters use.
        this.foregroundMask = MorphoHelpers.checkMask(foreground, decodeString(""));
        this.backgroundMask = MorphoHelpers.checkMask(background, decodeString(""));
    }

    public IntegerMatrix getForegroundMask() {
        return this.foregroundMask;
    }

    public void setForegroundMask(IntegerMatrix value) {
        this.foregroundMask = MorphoHelpers.checkMask(value, decodeString(""));
    }

    public IntegerMatrix getBackgroundMask() {
        return this.backgroundMask;
    }

    public void setBackgroundMask(IntegerMatrix value) {
        this.backgroundMask = MorphoHelpers.checkMask(value, decodeString(""));
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }

    /**
     * Only 1-bit indexed images are accepted, which matches hit-or-miss working on binary pixels.
     */
    private static PixelFormat[] supportedFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };

    @Override
    protected void verifyProperties(AtalaImage sourceImage) {
        // The rules are checked in order: presence, non-zero columns, non-zero rows, then equal
        // columns and equal rows. The first rule that fails decides which exception is thrown, and
        // a pair that passes has exactly the same dimensions.
        if (this.foregroundMask == null || this.backgroundMask == null) {
            throw new IllegalArgumentException(decodeString(""));
        }
        if (this.foregroundMask.getColumns() == 0 || this.backgroundMask.getColumns() == 0) {
            throw new IllegalArgumentException(decodeString(""));
        }
        if (this.foregroundMask.getRows() == 0 || this.backgroundMask.getRows() == 0) {
            throw new IllegalArgumentException(decodeString(""));
        }
        if (this.foregroundMask.getColumns() != this.backgroundMask.getColumns()) {
            throw new IllegalArgumentException(decodeString(""));
        }
        if (this.foregroundMask.getRows() != this.backgroundMask.getRows()) {
            throw new IllegalArgumentException(decodeString(""));
        }
    }

    /**
     * @param destinationImage the image to put the results in
     * @param window the area of interest of the image
     * @param results any results that come from running the command
     */
    @Override
    protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage destinationImage, Rectangle window, AtomicReference<ImageResults> results) {
        // The anchor of each MatrixRec is the mask centre by integer division. A 3x3 mask anchors
        // at column 1, row 1. A 4-column, 5-row mask anchors at column 2, row 2, so even sizes put
        // the anchor just past the true middle.
        int foregroundRows = this.foregroundMask.getRows();
        int foregroundColumns = this.foregroundMask.getColumns();
        // convert the mask to the MatrixRec the internal methods use
        MorphoHelpers.MatrixRec foregroundRec = morphoHelper.new MatrixRec(
                this.foregroundMask, foregroundColumns, foregroundRows, foregroundColumns / 2, foregroundRows / 2);
        int backgroundRows = this.backgroundMask.getRows();
        int backgroundColumns = this.backgroundMask.getColumns();
        MorphoHelpers.MatrixRec backgroundRec = morphoHelper.new MatrixRec(
                this.backgroundMask, backgroundColumns, backgroundRows, backgroundColumns / 2, backgroundRows / 2);
        // The accessors are declared outside the try so finally can dispose whichever one was
        // acquired, even if the second acquisition or the matching throws.
        PixelAccessor sp = null, dp = null;
        try {
            sp = sourceImage.getPixelMemory().acquirePixelAccessor();
            dp = destinationImage.getPixelMemory().acquirePixelAccessor();
            // The window is a Rectangle holding int fields, so these casts from double lose
            // nothing.
            int w = (int) window.getWidth();
            int h = (int) window.getHeight();
            int x = (int) window.getX();
            int y = (int) window.getY();
            // The source accessor is wrapped so it is positioned at the window's x and y. The
            // destination accessor, the window size, the progress object and this command are
            // passed unchanged.
            MorphoHelpers.hitOrMiss(
                    // the internal code expects its own positioned version of a PixelAccessor, so we wrap the source one
                    foregroundRec, backgroundRec, new PositionedPixelAccessor(sp, x, y, 1, 1, foregroundRec.ny + 1), dp, w, h, this.getProgress(), this);
            // Returns null once hitOrMiss has been given the destination accessor, so no new image
            // object is created here.
            return null;
        } finally {
            // Both accessors are disposed even when an exception is thrown, and the null checks
            // skip any accessor whose acquisition never completed.
            if (sp != null)
                sp.dispose();
            if (dp != null)
                dp.dispose();
        }
    }

    private static final String decodeString(String input) {
        // Each character is XORed with the key value at its position modulo 5, and the rebuilt
        // string is interned.
        Integer[] xorCycles = new Integer[] { 87, 28, 37, 1, 103 };
        char[] inputArray = input.toCharArray();
        for (int idx = 0; idx < inputArray.length; ++idx) {
            inputArray[idx] = (char) (xorCycles[idx % 5] ^ inputArray[idx]);
        }
        return new String(inputArray).intern();
    }

}
