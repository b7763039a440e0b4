package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Provides temp files stream implementation of the <see cref="StoredStream"/>.
 *
 */
@AtalaInternal
class TempFileStream extends StoredStream {
    public TempFileStream(TempFileStreamProvider provider) throws IOException {
        this.provider = provider;
        file = File.createTempFile(UUID.randomUUID().toString(), messages[0]);
        path = file.getAbsolutePath();
    }

    final TempFileStreamProvider provider;
    File file;
    String path;
    FileImageOutputStream fileStream;
    private static final String[] messages = {"".intern(),
                    "".intern(),
                    "".intern(),
                    "".intern(),
                    "".intern()};

    /**
     * do some actions when stream refcount changes from 0 to 1
     *
     * @return ImageOutputStream
     */
    @Override
    protected ImageOutputStream llAquire() {
        if (fileStream == null) {
            try {
                file = new File(path);
                fileStream = new FileImageOutputStream(file);
            } catch (IOException e) {
                PdfErrors.exception(messages[4] + path, e);
            }
        }
        return fileStream;
    }

    /**
     * do some action when stream refcount changes to 0
     *
     * @param stm stream to operate on
     */
    @Override
    protected void llRelease(ImageOutputStream stm) {
        if (stm != fileStream) {
            throw new PdfException(messages[1]);
        }
        try {
            fileStream.close();
        } catch (IOException e) {
            PdfErrors.exception(messages[2], e);
        }
        fileStream = null;
    }

    /**
     * Return true for import permanent stream (such as in-memory data accumulator),
     * false for temporary one such as disk-based (which internally supports Aqure-Release scheme)
     *
     * @return true If ImageOutputStream, returned by acquire method can be closed directly,
     * otherwise it can be closed only via release
     */
    @Override
    public boolean canCloseStream() {
        return false;
    }

    @Override
    protected void disposeManagedResources() {
        if (fileStream != null) {

            try {
                fileStream.close(); //release all the file locks
                fileStream = null;
            } catch (IOException e) {
                PdfErrors.exception(messages[3] + path, e);
            }
        }

        file.delete();
    }

    /**
     * Full path to the file.
     *
     * @return Full path to the file.
     */
    public final String getPath(){return path;}
}
