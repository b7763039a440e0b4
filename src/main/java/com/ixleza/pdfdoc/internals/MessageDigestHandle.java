/*
 * Wraps a MessageDigest so that only this package reaches it: both the constructor and getDigest
 * are package-private.
 */
package com.ixleza.pdfdoc.internals;

import java.security.MessageDigest;

/**
 * A message digest obtained by name from {@link DigestUtil}.
 */
public class MessageDigestHandle
{
    private final MessageDigest digest;

    MessageDigestHandle(MessageDigest digest)
    {
        this.digest = digest;
    }

    final MessageDigest getDigest()
    {
        return digest;
    }
}
