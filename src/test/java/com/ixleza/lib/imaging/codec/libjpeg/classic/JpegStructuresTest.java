/*
 * Tests the classic libjpeg structures: virtual sample and block arrays, component info copying,
 * and the common struct's state changes and message routing. Each test gets a new decompress
 * struct whose message callback records level, code and parameters in messages, so calls can be
 * counted and read back.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.ranges.RangeException;

/** The libjpeg sample and block arrays, component info and the common struct. */
class JpegStructuresTest {

	private final List<Object[]> messages = new ArrayList<>();
	private final jpeg_decompress_struct decompressor = new jpeg_decompress_struct(
			(level, code, params) -> messages.add(new Object[] { level, code, params }));

	@Test
	void arraysHandOutSharedRowsAndComponentsCopy() {
		JpegSampleArray samples = JpegCommonStruct.CreateSamplesArray(8, 4);
		// Access(1, 3) returns rows 1 to 3, so its row 0 is array row 1. Writing there and reading
		// through Access(1, 1) shows the rows are shared, not copied.
		byte[][] rows = samples.Access(1, 3);
		rows[0][5] = 7;
		assertEquals(7, samples.Access(1, 1)[0][5]);
		JpegBlockArray blocks = JpegCommonStruct.CreateBlocksArray(2, 3);
		// Row 2 is reached as entry 2 from row 0 and as entry 0 from row 2; both hold the same
		// block object at column 1.
		assertSame(blocks.Access(0, 3)[2][1], blocks.Access(2, 1)[0][1]);
		// Each block holds 64 coefficients, one 8 x 8 block.
		assertEquals(64, blocks.Access(0, 1)[0][0].data.length);

		JpegComponentInfo[] components = JpegComponentInfo.createArrayOfComponents(2);
		components[0].setComponent_id(3);
		components[0].setH_samp_factor(2);
		components[0].MCU_blocks = 4;
		components[0].quant_table = new JpegQuantTable();
		// Assign copies the plain fields, and the quant_table reference is shared rather than
		// duplicated.
		components[1].Assign(components[0]);
		assertEquals(3, components[1].getComponent_id());
		assertEquals(2, components[1].getH_samp_factor());
		assertEquals(4, components[1].MCU_blocks);
		assertSame(components[0].quant_table, components[1].quant_table);
		// A negative component count is rejected with RangeException.
		assertThrows(RangeException.class, () -> JpegComponentInfo.createArrayOfComponents(-1));
	}

	@Test
	void accessPastTheEndFails() {
		JpegSampleArray samples = JpegCommonStruct.CreateSamplesArray(8, 4);
		JpegBlockArray blocks = JpegCommonStruct.CreateBlocksArray(2, 3);
		// The sample array has 4 rows and the block array 3, so these ranges run past the end and
		// throw even with no error processor set.
		assertThrows(IllegalStateException.class, () -> samples.Access(2, 3));
		assertThrows(IllegalStateException.class, () -> blocks.Access(3, 1));

		// Once an error processor is set, a bad access also records JERR_BAD_VIRTUAL_ACCESS on its
		// error manager.
		samples.setErrorProcessor(decompressor);
		blocks.setErrorProcessor(decompressor);
		assertThrows(IllegalStateException.class, () -> samples.Access(4, 1));
		assertEquals(JpegErrorCode.JERR_BAD_VIRTUAL_ACCESS.value(), decompressor.getErr().m_msg_code);
		// The code is reset so the next assertion proves the block array set it again.
		decompressor.getErr().m_msg_code = 0;
		assertThrows(IllegalStateException.class, () -> blocks.Access(0, 4));
		assertEquals(JpegErrorCode.JERR_BAD_VIRTUAL_ACCESS.value(), decompressor.getErr().m_msg_code);
	}

	@Test
	void abortAndDestroySetTheState() {
		decompressor.m_marker_list = new ArrayList<>();
		// Aborting a decompressor returns it to DSTATE_START and drops its marker list.
		decompressor.jpeg_abort();
		assertEquals(JpegState.DSTATE_START, decompressor.m_global_state);
		assertNull(decompressor.m_marker_list);

		// This struct reports that it is not a decompressor, so its abort goes to CSTATE_START
		// instead.
		JpegCommonStruct compressor = new JpegCommonStruct(new JpegErrorManager(null)) {
			@Override
			public boolean getIsDecompressor() {
				return false;
			}
		};
		compressor.jpeg_abort();
		assertEquals(JpegState.CSTATE_START, compressor.m_global_state);
		compressor.jpeg_destroy();
		assertEquals(JpegState.DESTROYED, compressor.m_global_state);
		// A warning after destroy still records its code on the error manager.
		compressor.WARNMS(5);
		assertEquals(5, compressor.getErr().m_msg_code);
	}

	@Test
	void messagesAndErrorExits() {
		// A warning goes to the callback at level -1, with the enum passed as its value, 22.
		decompressor.WARNMS(JpegErrorCode.JERR_BAD_VIRTUAL_ACCESS, "w");
		// A trace message keeps its level of 2, code 40 and parameters 1 and 2.
		decompressor.TRACEMS(2, 40, 1, 2);
		assertEquals(2, messages.size());
		assertEquals(-1, messages.get(0)[0]);
		assertEquals(22, messages.get(0)[1]);
		assertArrayEquals(new Object[] { "w" }, (Object[]) messages.get(0)[2]);
		assertEquals(2, messages.get(1)[0]);
		assertEquals(40, messages.get(1)[1]);
		assertArrayEquals(new Object[] { 1, 2 }, (Object[]) messages.get(1)[2]);

		// ERREXIT stores its code and parameters on the error manager and throws, without calling
		// the message callback, so the count stays at 2.
		assertThrows(IllegalStateException.class, () -> decompressor.ERREXIT(9, "x"));
		assertEquals(9, decompressor.getErr().m_msg_code);
		assertArrayEquals(new Object[] { "x" }, decompressor.getErr().m_msg_parm);
		assertEquals(2, messages.size());

		// Both setters reject null.
		assertThrows(IllegalArgumentException.class, () -> decompressor.setErr(null));
		assertThrows(IllegalArgumentException.class, () -> decompressor.setProgress(null));
	}
}
