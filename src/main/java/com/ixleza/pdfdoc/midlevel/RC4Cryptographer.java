/*
 * Applies RC4 with the key from getObjectKey. Each call builds a fresh engine, so every string or
 * stream starts its own key stream, and decrypt reuses encrypt because XOR with the same key
 * stream undoes itself.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * RC4 encryption of an object's strings and streams.
 */
public class RC4Cryptographer extends Cryptographer
{
    public RC4Cryptographer(byte[] fileKey, int objectNumber, int generation)
    {
        super(fileKey, objectNumber, generation, false);
    }

    @Override
    public byte[] encrypt(byte[] data)
    {
        return new RC4Engine(getObjectKey()).process(data);
    }

    @Override
    public byte[] decrypt(byte[] data)
    {
        return encrypt(data);
    }
}
