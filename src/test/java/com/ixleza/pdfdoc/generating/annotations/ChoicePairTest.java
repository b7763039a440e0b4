/*
 * Checks that a ChoicePair with an export value becomes the two-element array of export then
 * display name, that one without becomes the display string alone, and that a null display name is
 * refused.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ChoicePairTest {
    @Test
    void optEntryIsExportAndDisplayPairOrTheDisplayNameAlone() {
        assertArrayEquals(new String[] { "fr", "France" }, (String[]) new ChoicePair("France", "fr").toPdfRepresentation());
        assertEquals("France", new ChoicePair("France").toPdfRepresentation());
        assertThrows(IllegalArgumentException.class, () -> new ChoicePair(null, "fr"));
    }
}
