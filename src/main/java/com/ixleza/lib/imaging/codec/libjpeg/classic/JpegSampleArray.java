package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class JpegSampleArray {
	private JpegCommonStruct errorProcessor = null;
	private byte[][] samples;

	public static byte[][] AllocJpegSamples(int samplesPerRow, int rows)	{
		byte[][] res = new byte[rows][];

		for (int i = 0; i < rows; i++) {
			res[i] = new byte[samplesPerRow];
		}

		return res;
	}

    public JpegSampleArray(int maxSamplesPerRow, int nTotalRows) {
		samples = AllocJpegSamples(maxSamplesPerRow, nTotalRows);
    }
	
	/**
	 * Error processor; when set, out-of-range access is reported through it
	 */
	public JpegCommonStruct getErrorProcessor() {
		return errorProcessor;
	}

	public void setErrorProcessor(JpegCommonStruct value) {
		errorProcessor = value;
	}

	/**
	 * Access to the storage of the (height,width) array of JSAMPLEs
	 * @param startRow	Starting row of blocks
	 * @param nRows	Number of rows to access
	 * @return the requested rows of samples
	 */
	public byte[][] Access(int startRow, int nRows)	{
		if (startRow + nRows > samples.length) {
			if (errorProcessor != null) {
				errorProcessor.ERREXIT(JpegErrorCode.JERR_BAD_VIRTUAL_ACCESS);
			}
			else {
				throw new IllegalStateException(message);
			}
		}

		byte[][] res = new byte[nRows][];

		for (int i = 0; i < nRows; i++) {
			res[i] = samples[startRow + i];
		}
		
		return res;
	}
	private static final String message;
	static {
		message = decode("");
	}

	// Each character is XOR-ed with a key that repeats every five positions.
	private static String decode(String encoded) {
		char[] cArr = encoded.toCharArray();
		for (int i = 0; i < cArr.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 15;
					break;
			}
			cArr[i] = (char) (cArr[i] ^ key);
		}
		return new String(cArr).intern();
	}
}
