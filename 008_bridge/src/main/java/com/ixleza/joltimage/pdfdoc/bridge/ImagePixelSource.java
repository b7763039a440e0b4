package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PullStage;

/**
 * First stage of an image's compression: gives the image's pixel rows, top to bottom, as PDF
 * image data holds them (each row starting on a byte, without the scanline padding), in the
 * sample order of a PixelLayout, and inverted bit for bit if asked to.
 */
class ImagePixelSource extends PullStage
{
	private final AtalaImage image;
	private final boolean invert;
	private final PixelLayout layout;
	private final byte[] row;
	private PixelAccessor pixels;
	private int y;
	private int pos;

	/**
	 * @param image the image to read
	 * @param invert whether each bit is inverted (a bilevel image whose palette starts with white)
	 * @param layout the sample order of the rows
	 */
	ImagePixelSource(AtalaImage image, boolean invert, PixelLayout layout)
	{
		this.image = image;
		this.invert = invert;
		this.layout = layout;
		int rowLength = layout == PixelLayout.RGB ? image.getWidth() * 3
			: (image.getWidth() * image.getColorDepth() + 7) / 8;
		this.row = new byte[rowLength];
		this.pos = rowLength;
	}

	@Override
	protected void onWrap()
	{
		throw new PdfException("An image pixel source reads no other stage");
	}

	@Override
	protected void onBegin()
	{
		pixels = image.getPixelMemory().acquirePixelAccessor();
		y = 0;
		pos = row.length;
	}

	@Override
	protected void onEnd()
	{
		pixels.release();
	}

	@Override
	protected boolean onReset()
	{
		y = 0;
		pos = row.length;
		return true;
	}

	@Override
	protected int onPull()
	{
		if (pos == row.length)
		{
			if (y == image.getHeight())
			{
				return -1;
			}
			fill(pixels.acquireScanline(y++));
			pos = 0;
		}
		return row[pos++] & 0xFF;
	}

	private void fill(byte[] line)
	{
		switch (layout)
		{
			case RGB:
			{
				int step = image.getColorDepth() / 8;
				for (int x = 0; x < image.getWidth(); x++)
				{
					row[3 * x] = line[step * x + 2];
					row[3 * x + 1] = line[step * x + 1];
					row[3 * x + 2] = line[step * x];
				}
				break;
			}
			case SWAP_16:
			{
				for (int i = 0; i + 1 < row.length; i += 2)
				{
					row[i] = line[i + 1];
					row[i + 1] = line[i];
				}
				break;
			}
			default:
			{
				System.arraycopy(line, 0, row, 0, row.length);
				break;
			}
		}
		if (invert)
		{
			for (int i = 0; i < row.length; i++)
			{
				row[i] = (byte) ~row[i];
			}
		}
	}
}
