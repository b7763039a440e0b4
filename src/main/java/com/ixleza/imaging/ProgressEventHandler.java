package com.ixleza.imaging;

/**
 * Receives the progress of a long image operation; passed along to
 * commands, codecs and resamplers, and may be null.
 */
public interface ProgressEventHandler {
}
