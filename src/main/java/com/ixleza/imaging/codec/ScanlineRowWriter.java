/*
 * Handles each decoded PNG scanline event by writing the row into the pixel accessor at the
 * event's y, choosing a PngDecoder conversion from the bit depth and color type fixed at
 * construction. Every branch passes bytesPerPixel through unchanged. A combination that has no
 * branch throws IllegalArgumentException with the offending value appended to a message from the
 * table that decode builds.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.PngColorType;
import com.ixleza.imaging.memory.PixelAccessor;

class ScanlineRowWriter implements ScanlineListener {
	private static final String[] messages = new String[] {
			decode(""),
			decode(""),
			decode(""),
	};

	/**
	 * Restores a message that is stored in encoded form.
	 */
	private static String decode(String encoded) {
		// Uses the same position-mod-5 XOR scheme as the registry's decoder, but with its own five
		// keys.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 95;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	final PngDecoder decoder;
	final PixelAccessor accessor;
	final int bitDepth;
	final int bytesPerPixel;
	final PngColorType colorType;

	ScanlineRowWriter(PngDecoder decoder, PixelAccessor accessor, int bitDepth,
			int bytesPerPixel, PngColorType colorType) {
		this.decoder = decoder;
		this.accessor = accessor;
		this.bitDepth = bitDepth;
		this.bytesPerPixel = bytesPerPixel;
		this.colorType = colorType;
	}

	@Override
	public void scanlineEventOccurred(ScanlineEvent e) {
		// The array returned for row e.getY() is the destination that every conversion writes
		// into.
		byte[] scanLine = accessor.acquireScanline(e.getY());
		byte[] data = e.getData();
		switch (bitDepth) {
		case 1:
			// At 1 bit the bytes are copied unchanged for any color type.
			PngDecoder.copyScanline(data, scanLine, bytesPerPixel);
			return;
		case 2:
			// At 2 bits, gray has its own conversion, and every other color type uses convert2Bit.
			if (colorType == PngColorType.GRAY) {
				PngDecoder.convert2BitGray(data, scanLine, bytesPerPixel);
			} else
				PngDecoder.convert2Bit(data, scanLine, bytesPerPixel);
			return;
		case 4:
			// At 4 bits, gray is converted, and other color types are copied unchanged.
			if (colorType == PngColorType.GRAY) {
				PngDecoder.convert4BitGray(data, scanLine, bytesPerPixel);
			} else
				PngDecoder.copyScanline(data, scanLine, bytesPerPixel);
			return;
		case 8:
			// At 8 bits, true color with or without alpha and indexed data are copied as is, while
			// gray and gray+alpha are converted.
			switch (colorType) {
			case TRUE_COLOR:
			case TRUE_COLOR_ALPHA:
			case INDEXED_COLOR:
				PngDecoder.copyScanline(data, scanLine, bytesPerPixel);
				return;
			case GRAY:
				PngDecoder.convert8BitGray(data, scanLine, bytesPerPixel);
				return;
			case GRAY_ALPHA:
				PngDecoder.convert8BitGrayAlpha(data, scanLine, bytesPerPixel);
				return;
			default:
				break;
			}
			// Reached only through the break, for a color type with no 8-bit branch.
			throw new IllegalArgumentException(messages[2] + colorType);
		case 16:
			// At 16 bits, indexed color has no case, so it falls through to the exception.
			switch (colorType) {
			case TRUE_COLOR:
				PngDecoder.convert16BitTrueColor(data, scanLine, bytesPerPixel);
				return;
			case GRAY:
				PngDecoder.convert16BitGray(data, scanLine, bytesPerPixel);
				return;
			case GRAY_ALPHA:
				PngDecoder.convert16BitGrayAlpha(data, scanLine, bytesPerPixel);
				return;
			case TRUE_COLOR_ALPHA:
				PngDecoder.convert16BitTrueColorAlpha(data, scanLine, bytesPerPixel);
				return;
			default:
				break;
			}
			throw new IllegalArgumentException(messages[1] + colorType);
		default:
			break;
		}
		// Any other bit depth, for example 3, ends here with its value appended to the message.
		throw new IllegalArgumentException(messages[0] + bitDepth);
	}
}
