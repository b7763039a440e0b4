/*
 * Stores a page as a list of lines, each line a list of glyphs, and joins their texts on demand.
 */
package com.ixleza.ocr;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognised page: its text lines, each a run of glyphs.
 */
public class OcrPage {
    private final List<List<OcrGlyphAccessor>> lines = new ArrayList<List<OcrGlyphAccessor>>();

    /**
     * Appends a line of glyphs to the page.
     */
    public void addLine(List<OcrGlyphAccessor> glyphs) {
        // Copies the list, so later changes to the caller's list do not alter the page.
        lines.add(new ArrayList<OcrGlyphAccessor>(glyphs));
    }

    /**
     * Gets the page text: each line ends with a line break, or with a space
     * when line breaks are not preserved.
     */
    public String getTextString(boolean preserveLineBreaks) {
        StringBuilder sb = new StringBuilder();
        for (List<OcrGlyphAccessor> line : lines) {
            for (OcrGlyphAccessor g : line)
                sb.append(g.getText());
            // The last line gets a trailing separator too: lines "ab" and "c" give "ab\nc\n", or
            // "ab c " when breaks are not preserved.
            sb.append(preserveLineBreaks ? '\n' : ' ');
        }
        return sb.toString();
    }
}
