/*
 * Gives encryption code the R value, the key length and the file key.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The encryption settings of a document.
 */
public interface Encryption
{
    int getR();

    int getLength();

    byte[] getKey();
}
