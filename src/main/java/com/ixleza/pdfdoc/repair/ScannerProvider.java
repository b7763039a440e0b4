/*
 * Gives access to the PdfScanner that an object reads through.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Something that reads through a {@link PdfScanner}.
 */
public interface ScannerProvider
{
    PdfScanner getScanner();
}
