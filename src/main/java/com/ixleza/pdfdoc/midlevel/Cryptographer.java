/*
 * Derives one object's key from the file key, object number and generation when it is constructed,
 * and keeps it for subclasses, which do the actual encryption and decryption. The MD5 helpers are
 * used for that derivation and can also be called on their own.
 */
package com.ixleza.pdfdoc.midlevel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Encrypts the strings and streams of one object with the key made from the file key and the
 * object's number and generation (ISO 32000-1 algorithm 1).
 */
public abstract class Cryptographer
{
    private final byte[] objectKey;

    protected Cryptographer(byte[] fileKey, int objectNumber, int generation, boolean aes)
    {
        // The layout is the file key, then the low three bytes of the object number and the low
        // two bytes of the generation, least significant first, then four fixed bytes when AES is
        // used. A 5-byte file key gives 10 bytes, or 14 with AES.
        byte[] material = new byte[fileKey.length + 5 + (aes ? 4 : 0)];
        System.arraycopy(fileKey, 0, material, 0, fileKey.length);
        material[fileKey.length] = (byte)objectNumber;
        material[fileKey.length + 1] = (byte)(objectNumber >> 8);
        material[fileKey.length + 2] = (byte)(objectNumber >> 16);
        material[fileKey.length + 3] = (byte)generation;
        material[fileKey.length + 4] = (byte)(generation >> 8);
        if (aes)
            System.arraycopy(new byte[] { 0x73, 0x41, 0x6C, 0x54 }, 0, material, fileKey.length + 5, 4);
        byte[] hash = md5Hash(material);
        // The digest is cut to the file key length plus five, with at most 16 bytes: a 5-byte file
        // key gives a 10-byte object key, and a 16-byte file key gives the whole digest.
        objectKey = java.util.Arrays.copyOf(hash, Math.min(fileKey.length + 5, 16));
    }

    protected final byte[] getObjectKey()
    {
        return objectKey;
    }

    public abstract byte[] encrypt(byte[] data);

    public abstract byte[] decrypt(byte[] data);

    public static byte[] md5Hash(byte[] data)
    {
        try
        {
            return MessageDigest.getInstance("MD5").digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unboxes into an array of the same size; a null element would throw when it is unboxed.
     */
    public static byte[] md5Hash(List<Byte> data)
    {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = data.get(i);
        return md5Hash(bytes);
    }
}
