/*
 * Encrypts and decrypts data with AES in CBC mode, using the per-object key the superclass
 * provides. Every encryption draws a fresh random 16-byte IV and puts it in front of the
 * ciphertext. Decryption reads that IV back from the front of its input, so the output of encrypt
 * is exactly what decrypt expects.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS#5 padding, a random 16-byte vector in front) encryption of an object's
 * strings and streams.
 */
public class AESCryptographer extends Cryptographer
{
    public AESCryptographer(byte[] fileKey, int objectNumber, int generation)
    {
        super(fileKey, objectNumber, generation, true);
    }

    @Override
    public byte[] encrypt(byte[] data)
    {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
        // With PKCS#5 padding the body is always a whole number of 16-byte blocks, at least one: a
        // 20-byte input gives a 32-byte body, so 48 bytes are returned.
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] data)
    {
        // The first 16 bytes are the IV that encrypt wrote; the ciphertext after them is passed by
        // offset and length instead of being copied.
        return run(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(data, 16), data, 16, data.length - 16);
    }

    private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length)
    {
        try
        {
            // A new Cipher is made on every call, so calls share no cipher state; security
            // exceptions surface as PdfException carrying their message.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(getObjectKey(), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data, offset, length);
        }
        catch (GeneralSecurityException e)
        {
            throw new PdfException(e.getMessage());
        }
    }
}
