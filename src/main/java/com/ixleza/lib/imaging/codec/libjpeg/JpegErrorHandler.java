/*
 * Callback that JpegErrorManager uses to pass on codec messages that are not fatal.
 */
package com.ixleza.lib.imaging.codec.libjpeg;

/**
 * Receives the messages a JPEG codec emits: warnings (level -1) and trace
 * messages (level 0 and up), each as a message code and its parameters.
 */
public interface JpegErrorHandler {

	void emitMessage(int level, int code, Object[] params);
}
