/*
 * Holds the code and parameters of the latest codec message, which callers set before calling
 * error_exit or emit_message. A fatal error becomes an unchecked exception that carries both
 * values. Any other message goes to the handler if there is one.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import java.util.Arrays;

import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.products.AtalaInternal;

/**
 * Error handler module (libjpeg jpeg_error_mgr): holds the last message code
 * and parameters, ends on fatal errors and hands other messages to a handler.
 */
@AtalaInternal
public class JpegErrorManager {
	/** Code of the last message */
	public int m_msg_code;

	/** Parameters of the last message */
	public Object[] m_msg_parm;

	private final JpegErrorHandler handler;

	public JpegErrorManager(JpegErrorHandler handler) {
		this.handler = handler;
	}

	/**
	 * Fatal error: never returns.
	 */
	public void error_exit() {
		// Arrays.toString prints "null" when no parameters were set, so the exception message
		// still builds.
		throw new IllegalStateException("JPEG error " + m_msg_code + " " + Arrays.toString(m_msg_parm));
	}

	/**
	 * Passes the last message on to the handler.
	 * @param msg_level -1 for a warning, 0 and up for trace messages
	 */
	public void emit_message(int msg_level) {
		// With no handler, warnings and trace messages are dropped.
		if (handler != null) {
			handler.emitMessage(msg_level, m_msg_code, m_msg_parm);
		}
	}
}
