/*
 * Feeds an image to a pull chain as a stream of bytes, one scanline at a time. onBegin takes a
 * pixel accessor and resets the cursor made of row, y and position. Each onPull hands out the next
 * byte of the current row, and lays out the next scanline when the row is used up. onEnd, onReset
 * and close give the accessor back. onBegin must run before any pull, because the accessor is null
 * until then.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.pdfdoc.midlevel.PullStage;

/**
 * Pulls the pixels of an image row after row, top down, without the padding at the end of the
 * rows, laid out as a PDF image's samples are; bytes inverted where asked.
 */
public class ImagePixelSource extends PullStage
{
	private final AtalaImage image;
	private final boolean invert;
	private final PixelLayout layout;
	private PixelAccessor accessor;
	private byte[] row = new byte[0];
	private int y;
	private int position;

	public ImagePixelSource(AtalaImage image, boolean invert, PixelLayout layout)
	{
		this.image = image;
		this.invert = invert;
		this.layout = layout;
	}

	@Override
	protected void onWrap()
	{
		// A source has no input of its own, so it cannot wrap another stage.
		throw new IllegalStateException("An image source is the first stage of a chain");
	}

	@Override
	protected void onBegin()
	{
		// Gives back an accessor left over from a pull that was never ended, before a new one is
		// taken.
		close();
		accessor = image.getPixelMemory().acquirePixelAccessor();
		y = 0;
		row = new byte[0];
		position = 0;
	}

	@Override
	protected int onPull()
	{
		// This is a loop rather than an if, so a row that lays out to zero bytes (width 0) is
		// skipped and never indexed.
		while (position >= row.length)
		{
			// Returns -1 once rows 0 to height-1 have all been handed out.
			if (y >= image.getHeight())
				return -1;
			row = layOut(accessor.acquireScanline(y++));
			position = 0;
		}
		// The mask gives 0 to 255, so a 0xFF byte is not returned as -1, which would read as the
		// end of the stream.
		return row[position++] & 0xFF;
	}

	@Override
	protected void onEnd()
	{
		close();
	}

	@Override
	protected boolean onReset()
	{
		close();
		return true;
	}

	/**
	 * Gives the image's pixels back, where a pull was not ended.
	 */
	public void close()
	{
		if (accessor != null)
			accessor.release();
		// Set to null after release, so a second close, or onEnd after onReset, releases nothing
		// twice.
		accessor = null;
	}

	private byte[] layOut(byte[] scanline)
	{
		int width = image.getWidth();
		int bits = image.getColorDepth();
		// This is the number of bytes in one sample: 2 for 16-bit channels and 1 for 8-bit
		// channels.
		int bytes = PixelFormatUtilities.bitsPerChannel(image.getPixelFormat()) / 8;
		byte[] out;
		switch (layout)
		{
			case RGB:
				out = new byte[width * 3 * bytes];
				// Takes a 32-bit BGRA pixel with 8-bit channels (bits 32, bytes 1) starting at
				// x*4. Red comes from offset 2, green from 1 and blue from 0, and alpha at offset
				// 3 is dropped. For 16-bit samples, byte b is read from the far end of its sample,
				// which turns little-endian into big-endian.
				for (int x = 0; x < width; x++)
					for (int k = 0; k < 3; k++)
						for (int b = 0; b < bytes; b++)
							out[(x * 3 + k) * bytes + b] = scanline[x * bits / 8 + (2 - k) * bytes + bytes - 1 - b];
				break;
			case SWAP_16:
				// Swaps each pair of bytes over the meaningful part of the row, leaving out any
				// padding.
				out = new byte[width * bits / 8];
				for (int i = 0; i + 1 < out.length; i += 2)
				{
					out[i] = scanline[i + 1];
					out[i + 1] = scanline[i];
				}
				break;
			case CMYK:
				// Keeps four bytes per pixel, just as the image holds them.
				out = new byte[width * 4];
				System.arraycopy(scanline, 0, out, 0, out.length);
				break;
			default:
				// Rounds the bit count up to whole bytes and drops the padding: width 10 at 1 bit
				// per pixel gives (10+7)/8 = 2 bytes.
				out = new byte[(width * bits + 7) / 8];
				System.arraycopy(scanline, 0, out, 0, out.length);
				break;
		}
		// Inversion runs after the layout, so only the bytes that are kept flip; for example 0x00
		// becomes 0xFF.
		if (invert)
			for (int i = 0; i < out.length; i++)
				out[i] = (byte)~out[i];
		return out;
	}
}
