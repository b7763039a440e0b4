/*
 * ORs each permission's mask into one int; an empty set gives 0, and a mask with bit 31 set makes
 * the int negative.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/**
 * The 32-bit value of a set of permission bits.
 */
public final class UnsignedInt
{
    private UnsignedInt()
    {
    }

    public static int valueOf(EnumSet<DocumentPermission> permissions)
    {
        int value = 0;
        for (DocumentPermission permission : permissions)
            value |= permission.getMask();
        return value;
    }
}
