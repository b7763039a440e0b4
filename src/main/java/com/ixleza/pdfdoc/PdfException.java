/*
 * An unchecked exception, so callers need not declare PDF failures.
 */
package com.ixleza.pdfdoc;

/**
 * Unchecked error raised by the PDF document classes.
 */
public class PdfException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public PdfException(String message)
    {
        super(message);
    }
}
