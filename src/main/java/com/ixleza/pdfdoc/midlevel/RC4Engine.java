/*
 * setKey runs the RC4 key schedule to fill a 256-entry permutation. process then XORs each byte
 * with the next key stream byte while advancing x, y and that permutation. That state persists
 * between process calls, so two calls on the halves of a message give the same bytes as one call
 * on the whole.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The RC4 stream cipher.
 */
public class RC4Engine
{
    private final int[] state = new int[256];
    private int x;
    private int y;

    public RC4Engine(byte[] key)
    {
        this(key, key.length);
    }

    /**
     * RC4 keyed with the first keyLength bytes of key.
     */
    public RC4Engine(byte[] key, int keyLength)
    {
        setKey(key, keyLength);
    }

    public final void setKey(byte[] key, int keyLength)
    {
        for (int i = 0; i < 256; i++)
            state[i] = i;
        for (int i = 0, j = 0; i < 256; i++)
        {
            // A zero keyLength throws ArithmeticException from the modulo.
            j = (j + state[i] + (key[i % keyLength] & 0xFF)) & 0xFF;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
        }
        x = 0;
        y = 0;
    }

    /**
     * Encrypts or decrypts (the same operation) the next bytes of the key stream.
     */
    public final byte[] process(byte[] data)
    {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++)
        {
            x = (x + 1) & 0xFF;
            y = (y + state[x]) & 0xFF;
            int t = state[x];
            state[x] = state[y];
            state[y] = t;
            out[i] = (byte)(data[i] ^ state[(state[x] + state[y]) & 0xFF]);
        }
        return out;
    }
}
