package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.products.AtalaInternal;

/**
 * Methods and data common to compression and decompression
 */
@AtalaInternal
public abstract class JpegCommonStruct {
// Error handler module
	public JpegErrorManager m_err;

	public JpegProgressMonitor m_progress;

	/**
	 * For checking call sequence validity
	 */
	public JpegState m_global_state;

	public JpegCommonStruct(JpegErrorHandler errHandler)	{
		this(new JpegErrorManager(errHandler));
	}
	public JpegCommonStruct(JpegErrorManager errorManager) {
		setErr(errorManager);
	}

	/**
	 * Decompression object? 
	 */
	public abstract boolean getIsDecompressor();

	public JpegProgressMonitor getProgress() {
		return m_progress;
	}
	public void setProgress(JpegProgressMonitor progress) {
		if (progress == null)
			throw new IllegalArgumentException(messages[2]);
		m_progress = progress;
	}

	// Error handler module
	public JpegErrorManager getErr() {
		return m_err;
	}

	public void setErr(JpegErrorManager value) {
		if (value == null)
			throw new IllegalArgumentException(messages[0]);
		m_err = value;
	}

	// Library version information
	public static String getVersion() {	return messages[3];	}
	public static String getCopyright() {return messages[1];}

	/**
	 * Factory: creates an array of samples having specified dimension
	 * @param maxSamplesPerRow jpegsample array row\column width
	 * @param nTotalRows row\column height
	 * @return jpegsample array
	 */
	public static JpegSampleArray CreateSamplesArray(int maxSamplesPerRow, int nTotalRows)	{
		return new JpegSampleArray(maxSamplesPerRow, nTotalRows);
	}
	
	/**
	 * Factory: creates an array of jpegblocks
	 * @param nBlocksPerRow JPEG block array column\row weight
	 * @param totalRows JPEG block array column\row height
	 * @return JPEG bLock array
	 */
	public static JpegBlockArray CreateBlocksArray(int nBlocksPerRow, int totalRows) {
    	return new JpegBlockArray(nBlocksPerRow, totalRows);
	}

	public static int ToUns8(byte by) { return by & 0xFF; }
	public static int ToUns16(short by) { return by & 0xFFFF; }

	/**
	 * Returns the object to its start state; a decompressor also drops its saved-marker list.
	 */	
	public void jpeg_abort() {
		if (getIsDecompressor()) {
			m_global_state = JpegState.DSTATE_START;
			jpeg_decompress_struct jpegDecompressStruct = TypeCast.as(this, jpeg_decompress_struct.class);
			if (jpegDecompressStruct != null) {
				jpegDecompressStruct.m_marker_list = null;	// Mark saved-marker list as freed
			}
		} else {
			m_global_state = JpegState.CSTATE_START;
		}		
	}
	public void jpeg_destroy() {
		m_global_state = JpegState.DESTROYED;
	}

	public void ERREXIT(JpegErrorCode enumval) {
		ERREXIT(enumval.value(), new Object[0]);
	}
	public void ERREXIT(JpegErrorCode enumval, Object...args) {
		ERREXIT(enumval.value(), args);
	}
	public void ERREXIT(int code, Object ...args) {
		m_err.m_msg_code = code;
		m_err.m_msg_parm = args;
		m_err.error_exit();
	}	

	public void WARNMS(JpegErrorCode enumval) {
		WARNMS(enumval.value(), new Object[0]);
	}
	public void WARNMS(JpegErrorCode enumval, Object...args) {
		WARNMS(enumval.value(), args);
	}
	public void WARNMS(int code, Object ...args) {
		m_err.m_msg_code = code;
		m_err.m_msg_parm = args;
		m_err.emit_message(-1);
	}
	
	/**
	 * Informational messages should be displayed when the user's
	 * trace_level is high enough.
	 */
	public void TRACEMS(int lvl, JpegErrorCode enumval) {
		TRACEMS(lvl, enumval.value(), new Object[0]);
	}
	public void TRACEMS(int lvl, JpegErrorCode enumval, Object...args) {
		TRACEMS(lvl, enumval.value(), args);
	}
	public void TRACEMS(int lvl, int code, Object...args) {
		m_err.m_msg_code = code;
		m_err.m_msg_parm = args;
		m_err.emit_message(lvl);		
	}

    private static final String[] messages;
    static {
        String[] encodedMessages = new String[] { "", "", "", "" };
        String[] srcMessages = new String[4];
        for (int s = 0; s < srcMessages.length; s++) {
            srcMessages[s] = decode(encodedMessages[s]);
        }
        messages = srcMessages;
    }

    // Each character is XOR-ed with a key that repeats every five positions.
    private static String decode(String encoded) {
        char[] cArr = encoded.toCharArray();
        for (int i = 0; i < cArr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 59;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
        }
        return new String(cArr).intern();
    }
}
