/*
 * Receives each FilePdfObjectEvent fired while a PDF file is read.
 */
package com.ixleza.pdfdoc.repair;

import java.util.EventListener;

/**
 * Listens for the objects read from a PDF file.
 */
public interface FilePdfObjectListener extends EventListener
{
    void filePdfObjectEventOccurred(FilePdfObjectEvent e);
}
