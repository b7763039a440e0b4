/*
 * Maps submit-form and reset-form action flags to their bits in /Flags; position 13 has no
 * constant.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * The /Flags bits of the submit-form and reset-form actions (ISO 32000-1 tables 237 and 239), by
 * bit position (1-based); reset-form uses only the first.
 */
public enum FormActionFlag
{
    INCLUDE_EXCLUDE(1),
    INCLUDE_NO_VALUE_FIELDS(2),
    EXPORT_FORMAT(3),
    GET_METHOD(4),
    SUBMIT_COORDINATES(5),
    XFDF(6),
    INCLUDE_APPEND_SAVES(7),
    INCLUDE_ANNOTATIONS(8),
    SUBMIT_PDF(9),
    CANONICAL_FORMAT(10),
    EXCL_NON_USER_ANNOTS(11),
    EXCL_F_KEY(12),
    EMBED_FORM(14);

    private final int bit;

    FormActionFlag(int bit)
    {
        this.bit = bit;
    }

    /**
     * The bit of this flag in /Flags.
     */
    public final int getMask()
    {
        // EMBED_FORM at position 14 gives 1 << 13 = 8192; INCLUDE_EXCLUDE gives 1.
        return 1 << (bit - 1);
    }
}
