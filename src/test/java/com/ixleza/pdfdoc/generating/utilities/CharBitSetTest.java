package com.ixleza.pdfdoc.generating.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CharBitSetTest {

    @Test
    void tracksUsedCharacters() {
        CharBitSet used = new CharBitSet();
        assertEquals('\uFFFF', used.first()); // empty set
        assertEquals('\uFFFF', used.last());

        used.add('\u001F'); // top bit of the first word
        used.add('\u4E2D');
        used.add('\u0020');
        assertTrue(used.contains('\u001F') && used.contains('\u0020') && used.contains('\u4E2D'));
        assertFalse(used.contains('\u0021'));
        assertEquals('\u001F', used.first());
        assertEquals('\u4E2D', used.last());
        used.remove('\u001F');
        assertFalse(used.contains('\u001F'));
        assertEquals('\u0020', used.first());

        CharBitSet other = new CharBitSet();
        other.add('\uFFFF');
        other.add('\u0000');
        used.unionIntoThis(other);
        assertEquals('\u0000', used.first());
        assertEquals('\uFFFF', used.last());
        assertTrue(used.contains('\u4E2D'));

        CharBitSet ascii = CharBitSet.for8BitASCII();
        assertTrue(ascii.contains('\u00FF') && !ascii.contains('\u0100'));
        assertEquals('\u00FF', ascii.last());
    }
}
