/*
 * Pairs a decoded text and type with the segments at both edges of the symbol, and carries values
 * that callers set later: image size, row count, score and best add-on.
 */
package com.fennovex.barcodereader.inner;

/**
 * A symbol found in the image: its text and type, the edge where it starts and the edge where it
 * ends, and the best add-on read beside it.
 */
public class SymbolCandidate
{
    /**
     * Not final, so setText can replace the decoded text after construction.
     */
    private String text;
    private final BarSegment start;
    private final BarSegment end;
    private final int type;
    /**
     * null until setImageSize is called.
     */
    private ImageSize imageSize;
    private int rowCount;
    /**
     * 0 until evaluate copies rowCount into it, so setRowCount must come first.
     */
    private double score;
    /**
     * null until setBest is called.
     */
    private SymbolCandidate best;

    public SymbolCandidate(final String text, final BarSegment start, final BarSegment end, final int type) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public int getAngle() {
        // Only the start edge's angle is read.
        return this.start.getAngle();
    }

    /** The edge where the symbol ends, beside which an add-on is looked for. */
    public BarSegment getLine() {
        return this.end;
    }

    public ImageSize getImageSize() {
        return this.imageSize;
    }

    public void setImageSize(final ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public int getType() {
        return this.type;
    }

    /** Sets the number of scan lines that read the symbol. */
    public void setRowCount(final int rowCount) {
        this.rowCount = rowCount;
    }

    /** Scores the candidate by the number of scan lines that read it. */
    public void evaluate() {
        // Example: a symbol read on 5 scan lines scores 5.0.
        this.score = this.rowCount;
    }

    public double getScore() {
        return this.score;
    }

    public SymbolCandidate getBest() {
        return this.best;
    }

    public void setBest(final SymbolCandidate best) {
        this.best = best;
    }
}
