/*
 * Describes a token reader over a PDF file that can also move to absolute or relative positions
 * and skip line ends.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfToken;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the tokens of a PDF file and moves about in it.
 */
public interface PdfScanner
{
    PdfToken getToken() throws IOException;

    void seekTo(long position) throws IOException;

    /**
     * Moves by the given distance from the current position.
     */
    void seekRelative(long distance) throws IOException;

    /**
     * Reads up to and past the next end of line (CR, LF or CR LF).
     * @return the position after it
     */
    long scanThroughNextNewline() throws IOException;

    /**
     * The stream the tokens are read from.
     */
    ImageInputStream getStream();
}
