package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageReloader that uses a file on disk as its reload source - this can
 * be a cached image of an existing location, or the file path, and a page index
 * to the location of the image in the file.
 */
public class FileReloader implements ImageReloader {
    private File       file;
    private int        pageIndex;
    private boolean    disposed;
    private boolean    temporary = false;

    private static ImageEncoder createEncoder(PixelFormat format) {
        // Use g4 encoding for 1bpp
        TiffEncoder enc = new TiffEncoder();
        try {
            if (format == PixelFormat.PIXEL_1BPP_INDEXED) {
                enc.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
                return enc;
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
        enc.setCompression(TiffCompression.DEFLATE);
        return enc;
    }

    private static File newTempFile() throws IOException {
        return File.createTempFile(strings[0], strings[1]);
    }

    /**
     * Create a file reloader from an {@link AtalaImage}. This will cache the image
     * to a temp tiff file.
     *
     * @param image
     *      Image to cache into file.
     */
    public FileReloader(AtalaImage image) throws IOException {
        this(image, newTempFile(), createEncoder(image.getPixelFormat()));
    }

    /**
     * Create a file reloader from an {@link AtalaImage}. This will cache the image
     * to the specified file.
     * @param image
     *      Image to cache into file.
     *
     * @param file
     *      File to cache image in.
     */
    public FileReloader(AtalaImage image, File file) throws IOException {
        this(image, file, createEncoder(image.getPixelFormat()));
    }

    /**
     * Create a file reloader from an {@link AtalaImage}. This will cache the image
     * to a temp file.
     *
     * @param image
     *      Image to cache into file.
     * @param enc
     *      ImageEncoder to use to save the image to the file.
     */
    public FileReloader(AtalaImage image, ImageEncoder enc) throws IOException {
        this(image, newTempFile(), enc);
    }

    /**
     * Create a file reloader from an image.
     *
     * @param image
     *      Image to cache into file.
     * @param file
     *      File to cache image in.
     * @param enc
     *      ImageEncoder to use to save the image to the file.
     */
    public FileReloader(AtalaImage image, File file, ImageEncoder enc) throws IOException {
        this.file = file;

        FileImageOutputStream stream = null;
        try {
            stream = new FileImageOutputStream(file);
            enc.save(stream, image, null);
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
        // once created, we'll mark this for delete
        temporary = true;
    }

    /**
     * Create a FileReloader from a file on disk.
     * @param file
     *      file that has the images in it.
     * @param pageIndex
     *      page index of image in file.
     */
    public FileReloader(File file, int pageIndex) {
        this.file = file;
        this.pageIndex = pageIndex;
    }
    /**
     * Return the file path of the backing store.
     */
    public final String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Return the File object for the backing store.
     */
    public final File getFile() {
        return file;
    }

    /**
     * Creates an AtalaImage from the file and
     * frame specified when this ImageReloader was constructed.
     *
     * @returns The loaded AtalaImage.
     */
    @Override
    public AtalaImage reload() {
        ImageInputStream stream = null;
        try {
            stream = new FileImageInputStream(this.file);
            return new AtalaImage(stream, this.pageIndex, null);
        }
        catch(IOException ioe) {
            throw new IllegalArgumentException(strings[2] + file.getAbsolutePath());
        }
        finally {
            try {
                if(stream != null) {
                    stream.close();
                }
            }
            catch(IOException ioe) {
                //ignore--closing
            }
        }
    }

    /// <summary>
    /// Disposes any resources held by this object, including a delete on the backing
    /// file if the file was temporary and created by this object.
    /// </summary>
    ///
    public void dispose() {
        if (!this.disposed) {
            dispose(true);
        }
    }

    /// <summary>
    /// Disposes any resources held by this object, including a delete on the backing
    /// file if the file was temporary and created by this object.
    /// </summary>
    ///
    protected void dispose(boolean disposing) {
        if (this.disposed) {
            return;
        }
        this.disposed = true;

        if (this.temporary) {
            // delete the file if we've created it as a temp file
            this.temporary = false;
            this.file.delete();
        }
    }

    private static final char[] KEY = { 93, 11, 83, 119, 69 };

    private static final String[] strings = new String[] {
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
