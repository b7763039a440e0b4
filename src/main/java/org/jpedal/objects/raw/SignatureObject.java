/*
 * A FormObject with two more keys for its signature values, stored in the same value map and read
 * with the inherited getters.
 */
package org.jpedal.objects.raw;

import java.awt.Rectangle;

/**
 * a signature field with the values of its signature: Cert (the DER bytes of the signer's
 * certificate), Name (the signer) and M (the time of signing)
 */
public class SignatureObject extends FormObject {

    /**
     * CERT is read as byte[] and NAME as a String.
     */
    public static final int CERT = 322257476, NAME = 506543413;

    public SignatureObject(int pageNumber, Rectangle bounds) {
        super(pageNumber, bounds);
    }
}
