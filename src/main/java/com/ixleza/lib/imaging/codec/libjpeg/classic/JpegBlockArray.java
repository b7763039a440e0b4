package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class JpegBlockArray {
	private JpegCommonStruct errorProcessor = null;
	private JpegBlock[][] blocks;

	private static JpegBlock[][] allocateBlocks(int blocksPerRow, int rows) {
		JpegBlock[][] res = new JpegBlock[rows][];

		for (int i = 0; i < rows; i++) {
			res[i] = new JpegBlock[blocksPerRow];

			for (int j = 0; j < blocksPerRow; ++j) {
				res[i][j] = new JpegBlock();
			}
		}

		return res;
	}
	
	public JpegBlockArray(int blocksPerRow, int totalRows) {
		blocks = allocateBlocks(blocksPerRow, totalRows);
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
	 * Access to the storage of the (height, width) array of DCT coefficient blocks. 
	 * @param startRow	Starting row of blocks
	 * @param nRows	Number of rows to access
	 * @return JPEG block array
	 */
	public JpegBlock[][] Access(int startRow, int nRows) {
		if (startRow + nRows > blocks.length) {
			if (errorProcessor != null) {
				errorProcessor.ERREXIT(JpegErrorCode.JERR_BAD_VIRTUAL_ACCESS);
			}
			else {
				throw new IllegalStateException(message);
			}
		}

		JpegBlock[][] res = new JpegBlock[nRows][];

		for (int i = 0; i < nRows; i++) {
			res[i] = blocks[startRow + i];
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
					key = 58;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 89;
					break;
			}
			cArr[i] = (char) (cArr[i] ^ key);
		}
		return new String(cArr).intern();
	}
}
