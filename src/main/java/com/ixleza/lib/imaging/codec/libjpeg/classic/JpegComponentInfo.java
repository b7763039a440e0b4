package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

import org.w3c.dom.ranges.RangeException;

/**
 * Basic info about one component (color channel)
 */
@AtalaInternal
public class JpegComponentInfo {
	/** Identifier for this component (0..255) */
	private int componentId;

	/** Its index in the component info array */
	private int componentIndex;

	/** Horizontal sampling factor (1..4) */
	private int hSampFactor;

	/** Vertical sampling factor (1..4) */
	private int vSampFactor;

	/** Copies every field of the given component info into this one */
	public void Assign(JpegComponentInfo fm) {
		componentId = fm.componentId;
		componentIndex = fm.componentIndex;
		hSampFactor = fm.hSampFactor;
		vSampFactor = fm.vSampFactor;
		quantTblNo = fm.quantTblNo;
		dcTblNo = fm.dcTblNo;
		acTblNo = fm.acTblNo;
		widthInBlocks = fm.widthInBlocks;
		height_in_blocks = fm.height_in_blocks;
		DCT_scaled_size = fm.DCT_scaled_size;
		downsampled_width = fm.downsampled_width;
		downsampled_height = fm.downsampled_height;
		component_needed = fm.component_needed;
		MCU_width = fm.MCU_width;
		MCU_height = fm.MCU_height;
		MCU_blocks = fm.MCU_blocks;
		MCU_sample_width = fm.MCU_sample_width;
		last_col_width = fm.last_col_width;
		last_row_height = fm.last_row_height;
		quant_table = fm.quant_table;
	}

	/** Quantization table selector (0..3) */
	private int quantTblNo;

	private int dcTblNo;

	private int acTblNo;

	/** Number of blocks per row */
	private int widthInBlocks;

	/** Saved quantization table for component; null if none yet saved */
	public JpegQuantTable quant_table;

	/** Component's height in DCT blocks */
	public int height_in_blocks;

	/** Size of a DCT block in samples */
	public int DCT_scaled_size;

	/** Actual width in samples */
	public int downsampled_width;

	/** Actual height in samples */
	public int downsampled_height;

	/** Do we need the value of this component? */
	public boolean component_needed;

	/** Number of blocks per MCU, horizontally */
	public int MCU_width;

	/** Number of blocks per MCU, vertically */
	public int MCU_height;

	/** MCU_width * MCU_height */
	public int MCU_blocks;

	/** MCU width in samples, MCU_width * DCT_scaled_size */
	public int MCU_sample_width;

	/** # of non-dummy blocks across in last MCU */
	public int last_col_width;

	/** # of non-dummy blocks down in last MCU */
	public int last_row_height;

	public int getComponent_id() {
		return componentId;
	}

	public void setComponent_id(int value) {
		componentId = value;
	}

	public int getComponent_index() {
		return componentIndex;
	}

	public void setComponent_index(int value) {
		componentIndex = value;
	}

	public int getH_samp_factor() {
		return hSampFactor;
	}

	public void setH_samp_factor(int value) {
		hSampFactor = value;
	}

	public int getV_samp_factor() {
		return vSampFactor;
	}

	public void setV_samp_factor(int value) {
		vSampFactor = value;
	}

	public int getQuant_tbl_no() {
		return quantTblNo;
	}

	public void setQuant_tbl_no(int value) {
		quantTblNo = value;
	}

	public int getDc_tbl_no() {
		return dcTblNo;
	}

	public void setDc_tbl_no(int value) {
		dcTblNo = value;
	}

	public int getAc_tbl_no() {
		return acTblNo;
	}

	public void setAc_tbl_no(int value) {
		acTblNo = value;
	}

	public int getWidth_in_blocks() {
		return widthInBlocks;
	}

	public void setWidth_in_blocks(int value) {
		widthInBlocks = value;
	}

	/**
	 * Actual width in samples
	 */
	public int getDownsampled_width() {
		return downsampled_width;
	}

	public static JpegComponentInfo[] createArrayOfComponents(int size) {
		if (size < 0)
			throw new RangeException((short)size, message);
		
		JpegComponentInfo[] result = new JpegComponentInfo[size];
		for (int i = 0; i < result.length; ++i) {
			result[i] = new JpegComponentInfo();
		}
		return result;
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
					key = 72;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 113;
					break;
			}
			cArr[i] = (char) (cArr[i] ^ key);
		}
		return new String(cArr).intern();
	}
}
