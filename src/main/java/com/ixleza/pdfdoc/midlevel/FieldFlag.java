/*
 * Maps each form field flag to its bit in /Ff; positions 4 to 12 have no constant.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.EnumSet;

/**
 * The field flags of the /Ff entry, by bit position (1-based): those of all fields (ISO 32000-1
 * table 221), of buttons (table 226), of text fields (table 228) and of choice fields (table 230).
 * Bit 23 is shared by text and choice fields, bit 26 has one meaning for radio buttons and another
 * for text fields.
 */
public enum FieldFlag
{
    READ_ONLY(1), REQUIRED(2), NO_EXPORT(3),
    MULTILINE(13), PASSWORD(14), NO_TOGGLE_TO_OFF(15), RADIO(16), PUSHBUTTON(17), COMBO(18), EDIT(19), SORT(20),
    FILE_SELECT(21), MULTI_SELECT(22), DO_NOT_SPELL_CHECK(23), DO_NOT_SCROLL(24), COMB(25), RADIOS_IN_UNISON(26),
    RICH_TEXT(26), COMMIT_ON_SEL_CHANGE(27);

    private final int bit;

    FieldFlag(int bit)
    {
        this.bit = bit;
    }

    /**
     * The bit of this flag in /Ff.
     */
    public final int getMask()
    {
        // RADIO at position 16 gives 1 << 15 = 32768; RADIOS_IN_UNISON and RICH_TEXT both give 1
        // << 25, so once combined their masks cannot be told apart.
        return 1 << (bit - 1);
    }

    /**
     * Every field flag.
     */
    public static EnumSet<FieldFlag> all()
    {
        // A set of every constant, so both bit-26 flags are in it.
        return EnumSet.allOf(FieldFlag.class);
    }
}
