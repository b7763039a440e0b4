/*
 * Callback a codec invokes once per row, each time with a ScanlineEvent.
 */
package com.ixleza.imaging.codec;

import java.util.EventListener;

/**
 * Receives the rows of an image as a codec reads or writes them.
 */
public interface ScanlineListener extends EventListener {
    void scanlineEventOccurred(ScanlineEvent e);
}
