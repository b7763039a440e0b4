package com.ixleza.imaging.imageprocessing;

/**
 * Base of the commands that work on a region of the image; the region
 * handed to performActualCommand is the whole image.
 */
public abstract class ImageRegionCommand extends ImageCommand {
}
