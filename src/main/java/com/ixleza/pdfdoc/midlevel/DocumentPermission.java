/*
 * Maps each /P permission to its bit and builds the two sets a /P value is made from: the
 * permissions a user gets by default and the reserved bits that are set. Both sets are new
 * EnumSets on each call, so callers may change them.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/**
 * The user access permissions of the /P entry (ISO 32000-1 table 22), by bit position (1-based).
 */
public enum DocumentPermission
{
    RESERVED_1(1), RESERVED_2(2), PRINT(3), MODIFY(4), COPY(5), ANNOTATE(6),
    RESERVED_7(7), RESERVED_8(8), FILL_FORMS(9), EXTRACT_FOR_ACCESSIBILITY(10), ASSEMBLE(11), PRINT_HIGH_QUALITY(12),
    RESERVED_13(13), RESERVED_14(14), RESERVED_15(15), RESERVED_16(16), RESERVED_17(17), RESERVED_18(18),
    RESERVED_19(19), RESERVED_20(20), RESERVED_21(21), RESERVED_22(22), RESERVED_23(23), RESERVED_24(24),
    RESERVED_25(25), RESERVED_26(26), RESERVED_27(27), RESERVED_28(28), RESERVED_29(29), RESERVED_30(30),
    RESERVED_31(31), RESERVED_32(32);

    private final int bit;

    DocumentPermission(int bit)
    {
        this.bit = bit;
    }

    /**
     * The bit of this permission in /P.
     */
    public final int getMask()
    {
        // Position 3 (PRINT) gives 1 << 2 = 4; RESERVED_32 gives 1 << 31, the sign bit, so that
        // mask is negative.
        return 1 << (bit - 1);
    }

    /**
     * Everything a user may do.
     */
    public static EnumSet<DocumentPermission> getDefault()
    {
        return EnumSet.of(PRINT, MODIFY, COPY, ANNOTATE, FILL_FORMS, EXTRACT_FOR_ACCESSIBILITY, ASSEMBLE, PRINT_HIGH_QUALITY);
    }

    /**
     * The bits the standard reserves: 7, 8 and 13 to 32 are set, 1 and 2 are clear.
     */
    public static EnumSet<DocumentPermission> getAllReserved()
    {
        // range works on declaration order, so it stays right only while RESERVED_13 to
        // RESERVED_32 are declared in bit order.
        EnumSet<DocumentPermission> reserved = EnumSet.range(RESERVED_13, RESERVED_32);
        reserved.add(RESERVED_7);
        reserved.add(RESERVED_8);
        return reserved;
    }
}
