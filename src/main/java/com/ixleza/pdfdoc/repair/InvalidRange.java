/*
 * Tracks a run of invalid bytes; the length starts at zero and is the end position minus the
 * start.
 */
package com.ixleza.pdfdoc.repair;

/**
 * A stretch of a PDF file that holds no valid data, from a start position to an end
 * position that grows as more of it is read.
 */
public class InvalidRange
{
    private final long start;
    private long end;

    public InvalidRange(long start)
    {
        this.start = start;
        this.end = start;
    }

    public final void extendTo(long position)
    {
        // For example, start 100 extended to 160 gives a length of 60.
        end = position;
    }

    public final long getLength()
    {
        return end - start;
    }
}
