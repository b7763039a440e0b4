/*
 * Produces a raw signature over a byte array with java.security.Signature, using the key and
 * digest chosen at construction. The JCA algorithm name is put together on each sign call from the
 * digest's hash name, a separator and the key's algorithm. The constructor may swap that algorithm
 * for another name when it starts with a given prefix. A named provider is requested, and each
 * checked JCA failure is rethrown as PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

@AtalaInternal
public class DigitalSigner {
    private PrivateKey privateKey;
    private PdfContentDigestMethod digestMethod;
    private String algorithm;

    public DigitalSigner(PrivateKey privateKey, PdfContentDigestMethod digestMethod)
    {
        this.privateKey = privateKey;
        this.digestMethod = digestMethod;
        // A null key fails here with NullPointerException, before any signing.
        this.algorithm = this.privateKey.getAlgorithm();
        
        // Keys whose algorithm name starts with this prefix are signed under a different fixed
        // name.
        if (algorithm.startsWith(strings[1]))
        {
            algorithm = strings[0];
        }
    }

    public byte[] sign(byte[] input)
    {
        String algo = digestMethod.getHashName() + strings[3] + algorithm;

        try
        {
            // A fresh Signature per call keeps calls from sharing signing state; initSign, update
            // and sign must run in this order.
            Signature signature = Signature.getInstance(algo, strings[6]);
            signature.initSign(this.privateKey);
            signature.update(input);
            return signature.sign();
        }
        catch (SignatureException e)
        {
            throw new PdfException(strings[4] + e.getMessage());
        }
        catch (InvalidKeyException e)
        {
            throw new PdfException(strings[7] + e.getMessage());
        }
        catch (NoSuchProviderException e)
        {
            // Provider and algorithm failures report the composed name, so the unsupported
            // combination shows in the message.
            throw new PdfException(strings[9] + algo + strings[8]);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new PdfException(strings[5] + algo + strings[2]);
        }
    }

    private static final String[] strings;
    static {
        // the literals are masked by XOR with a five-value key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 5;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
