package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.shared.Disposable;

/**
 * The ImageSourceNode represents a single image in an image list. It keeps
 * track of the AtalaImage that is the cached version of the image, the
 * ImageReloader to use to refresh the image, an index for the image in the
 * list and a reference count to know how they are currently referenced.
 */
public class ImageSourceNode implements Disposable {
    private int          referenceCount;
    private AtalaImage   image;
    private ImageReloader reloader;
    private int          index;
    private int          imageSize;
    private boolean      disposed;

    /**
     * Constructor
     * @param image
     *      Pass the image to be cached by the node
     */
    public ImageSourceNode(AtalaImage image, ImageReloader reloader) {
        if (image == null) {
            throw new IllegalArgumentException(strings[4]);
        }

        this.image = image;
        this.reloader = reloader;
        this.imageSize = this.image.getRowStride()*this.image.getHeight();
    }


    /**
     * Get the reference count for this node. If the count is 0, then the node is
     * a candidate for unloading from memory
     */
    public int getReferenceCount() {
        return this.referenceCount;
    }

    /**
     * Return the ImageReloader used to refresh the image.
     */
    public ImageReloader getReloader() {
        return reloader;
    }

    /**
     * Increments the reference count and reloads the image if it has not
     * been set yet.
     */
    public void acquire() {
        if (this.image == null) {
            if (reloader == null) {
                throw new IllegalArgumentException(strings[5]);
            }

            this.image = reloader.reload();
        }

        this.referenceCount += 1;
    }

    /**
     * Decrements the reference count.
     */
    public void release() {
        this.referenceCount -= 1;
        if (referenceCount < 0) {
            throw new InvalidOperationException(strings[6]);
        }
    }

    /**
     * True if the node is no longer referenced and can be thrown out if needed.
     */
    public boolean isReleased() {
        return this.referenceCount == 0;
    }

    /**
     * Throw out the image in this node to conserve resources.
     */
    public void letGo() {
        if (this.image == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        if (!isReleased()) {
            throw new InvalidOperationException(strings[1]);
        }
        this.image.dispose();
        this.image = null;
    }

    public AtalaImage getImage() {
        return image;
    }

    public void setImage(AtalaImage value) {
        if (value == null) {
            throw new IllegalArgumentException(strings[3]);
        }

        this.image = value;
    }

    /**
     * The Index in the containing ImageList for this Node
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    /**
     * The size of the node image in bytes.  This is a copy of the image RowStride
     * multiplied by the image Height in pixels.
     */
    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int value) {
        if (value <= 0) {
            throw new ArgumentOutOfRangeException(strings[2]);
        }

        imageSize = value;
    }

    public void dispose() {
        if (!this.disposed) {
            dispose(true);
        }
    }

    protected void dispose(boolean disposing) {
        if (!this.disposed && disposing) {
            if (image != null) {
                image.dispose();
            }
            if (reloader != null) {
                reloader.dispose();
            }
        }
        this.disposed = true;
    }

    private static final char[] KEY = { 107, 92, 120, 30, 52 };

    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Strings are stored XOR-masked with a five-character rolling key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= KEY[i % KEY.length];
        }
        return new String(chars).intern();
    }
}
