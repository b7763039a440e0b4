/*
 * Runs an image processing step as a template. apply checks the image, converts it to a supported
 * pixel format when it needs to, builds the target and lets the subclass fill it over the whole
 * image. Subclasses must give the supported formats and performActualCommand, and may override the
 * three hook steps. Afterwards apply disposes of whichever intermediate image, the converted
 * source or an unused target, did not become the result, and wraps that result in an ImageResults.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the image processing commands. {@link #apply(AtalaImage)} runs
 * the steps that subclasses override: verifyProperties, then
 * selectPreferredPixelFormat (the source is changed to that format when it
 * differs), constructFinalImage and performActualCommand.
 */
public abstract class ImageCommand {

    private ProgressEventHandler progress;

    /** The pixel formats the command works on. */
    public abstract PixelFormat[] getSupportedPixelFormats();

    public ProgressEventHandler getProgress() {
        return progress;
    }

    /** Checks the command's settings against the image; throws when they do not fit. */
    protected void verifyProperties(AtalaImage image) {
    }

    /**
     * Picks the format the source is processed in: the basis (the image's
     * own format) when it is supported, else the first supported format.
     */
    protected PixelFormat selectPreferredPixelFormat(AtalaImage image, PixelFormat basis, PixelFormat[] preferred) {
        // Example: an 8-bit gray image with supported formats {PIXEL_24BPP_BGR, PIXEL_32BPP_BGRA}
        // is processed as PIXEL_24BPP_BGR. An empty array makes preferred[0] throw.
        return Arrays.asList(preferred).contains(basis) ? basis : preferred[0];
    }

    /** Creates the image the command writes into: by default a blank one like the source. */
    protected AtalaImage constructFinalImage(AtalaImage source) {
        // Sized to the source so the subclass can write pixel for pixel; in-place commands
        // override this to return the source itself.
        return source.getAllocatedCopy(new Dimension(source.getWidth(), source.getHeight()));
    }

    /**
     * Does the work from source into dest over the given region; returns the
     * result image, or null for dest. May set results.
     */
    protected abstract AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle region,
            AtomicReference<ImageResults> results);

    /**
     * Applies the command to an image.
     *
     * @return the results, holding the new image (or the image itself when
     *         the command works in place)
     */
    public ImageResults apply(AtalaImage image) {
        if (image == null) {
            throw new IllegalArgumentException();
        }
        verifyProperties(image);
        PixelFormat[] supported = getSupportedPixelFormats();
        PixelFormat format = selectPreferredPixelFormat(image, image.getPixelFormat(), supported);
        // An override of selectPreferredPixelFormat may return any format, so the choice is
        // checked against the list before any conversion is made.
        if (!Arrays.asList(supported).contains(format)) {
            throw new IncompatiblePixelFormatException(format.toString());
        }
        // Converts only when the formats differ, so an image already in a supported format is
        // passed on directly, and an in-place command then changes the caller's own image.
        AtalaImage source = format == image.getPixelFormat() ? image : image.getChangedPixelFormat(format);
        AtalaImage dest = constructFinalImage(source);
        AtomicReference<ImageResults> results = new AtomicReference<ImageResults>();
        AtalaImage result = performActualCommand(source, dest, new Rectangle(0, 0, source.getWidth(), source.getHeight()), results);
        // Null from performActualCommand means the target built above is the result.
        if (result == null) {
            result = dest;
        }
        // Frees the converted copy unless it became the result; the caller's image is never
        // disposed here.
        if (source != image && source != result) {
            source.dispose();
        }
        // Frees a target the subclass replaced with an image of its own, but not a target that is
        // the source, as with in-place commands.
        if (dest != result && dest != source) {
            dest.dispose();
        }
        // Commands that report more than the image fill results themselves; otherwise a plain
        // ImageResults carries just the image.
        ImageResults r = results.get() != null ? results.get() : new ImageResults();
        r.setImage(result);
        return r;
    }
}
