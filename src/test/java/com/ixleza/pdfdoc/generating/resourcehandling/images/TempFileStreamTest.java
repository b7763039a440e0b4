/*
 * Checks the life of a temp-file StoredStream. Nested acquire calls return the same output stream,
 * and written data reads back once the stream is fully released and acquired again. One release
 * too many throws PdfException, and dispose deletes the backing file.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.pdfdoc.PdfException;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

class TempFileStreamTest {
    @Test
    void storesDataInATempFileUntilDisposed() throws IOException {
        StoredStream stream = new TempFileStreamProvider().makeStream();
        ImageOutputStream out = stream.acquire();
        out.write(new byte[] { 1, 2, 3 });
        assertSame(out, stream.acquire());
        stream.release();
        // Two acquires need two releases before the file is closed.
        stream.release();

        // acquired again: the file is reopened at its start
        byte[] back = new byte[3];
        stream.acquire().readFully(back);
        assertArrayEquals(new byte[] { 1, 2, 3 }, back);
        stream.release();
        assertThrows(PdfException.class, stream::release);

        File file = new File(((TempFileStream) stream).getPath());
        assertTrue(file.isFile());
        stream.dispose();
        assertFalse(file.exists());
    }
}
