/*
 * Static helpers that get a MessageDigest by algorithm name, wrapped in a MessageDigestHandle, and
 * digest an image input stream with it.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * Message digests of streams.
 */
public final class DigestUtil
{
    private DigestUtil()
    {
    }

    /**
     * A fresh digest of the algorithm with this Java name.
     */
    public static MessageDigestHandle getDigest(String hashName)
    {
        try
        {
            return new MessageDigestHandle(MessageDigest.getInstance(hashName));
        }
        catch (NoSuchAlgorithmException e)
        {
            // An unknown algorithm becomes a PdfException, without the original exception
            // attached.
            throw new PdfException("No digest algorithm " + hashName);
        }
    }

    /**
     * Digests the stream from its current position to its end.
     */
    public static byte[] digest(ImageInputStream stream, MessageDigestHandle handle) throws IOException
    {
        MessageDigest digest = handle.getDigest();
        // The digest is reset first, so one handle can digest several streams in turn.
        digest.reset();
        byte[] buffer = new byte[8192];
        int count;
        // Stops when read returns no bytes, which is -1 at the end of the stream; the stream is
        // neither rewound nor closed.
        while ((count = stream.read(buffer, 0, buffer.length)) > 0)
            digest.update(buffer, 0, count);
        return digest.digest();
    }
}
