/*
 * Lets the PDF writer embed JPEG data without recompressing it. canCompress offers DCT when the
 * stream starts with the 0xFF 0xD8 start-of-image marker. getImageInformation scans the markers up
 * to the first frame header for size, precision and component count. compress copies the remaining
 * bytes into a stored stream. Each method seeks back to its start position after a successful
 * read, so one stream can be passed through all three in turn.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * PdfImageCompressor for JPEG data that are already compressed: an ImageInputStream positioned
 * at a JPEG file's first byte is taken as it is (DCT), its size and colour space read from the
 * frame header.
 */
public class AtalaJpegStreamCompressor implements PdfImageCompressor
{
	public List<PdfImageCodec> canCompress(Object input, ImageHandlingSkill skill)
	{
		ImageInputStream stream = TypeCast.as(input, ImageInputStream.class);

		// Only an ImageInputStream at the CANDIDATE skill level is considered; anything else is
		// declined with null.
		if (stream == null || skill != ImageHandlingSkill.CANDIDATE)
		{
			return null;
		}
		try
		{
			long start = stream.getStreamPosition();
			// A first byte other than 0xFF stops after one read; the seek restores the position
			// either way.
			boolean jpeg = stream.read() == 0xFF && stream.read() == 0xD8;
			stream.seek(start);
			return jpeg ? Collections.singletonList(PdfImageCodec.DCT) : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public PdfImageInformation getImageInformation(Object input, String colorProfile)
	{
		ImageInputStream stream = TypeCast.as(input, ImageInputStream.class);

		if (stream == null)
		{
			throw new PdfException("Not a JPEG stream: " + input);
		}
		try
		{
			long start = stream.getStreamPosition();
			try
			{
				return readFrameHeader(stream, colorProfile);
			}
			finally
			{
				// finally restores the position even when a bad header throws PdfException.
				stream.seek(start);
			}
		}
		catch (IOException e)
		{
			// PdfErrors.exception handles the IOException; null is returned only if that call does
			// not throw.
			PdfErrors.exception(e);
			return null;
		}
	}

	// the first start-of-frame segment: precision, height, width, components
	private static PdfImageInformation readFrameHeader(ImageInputStream stream, String colorProfile) throws IOException
	{
		// Skips the two start-of-image bytes that canCompress checked; they are not checked again
		// here.
		stream.skipBytes(2);
		while (true)
		{
			int marker = stream.read();
			if (marker != 0xFF)
			{
				throw new PdfException("No JPEG frame header");
			}
			int type = stream.read();
			if (type == 0xFF)
			{
				// 0xFF may repeat as fill before a marker type. Stepping back one byte lets the
				// loop read it again as the marker byte.
				stream.seek(stream.getStreamPosition() - 1);
				continue;
			}
			// The segment length is big-endian and counts its own two bytes, hence length - 2 to
			// skip the payload.
			int length = stream.readUnsignedShort();
			// Start-of-frame markers are 0xC0 to 0xCF, except 0xC4 (Huffman tables), 0xC8
			// (reserved) and 0xCC (arithmetic conditioning), which share that range.
			boolean frame = type >= 0xC0 && type <= 0xCF && type != 0xC4 && type != 0xC8 && type != 0xCC;
			if (!frame)
			{
				stream.skipBytes(length - 2);
				continue;
			}
			// Frame header order: sample precision as one byte, then height and width as
			// big-endian shorts, then the component count.
			int bits = stream.read();
			int height = stream.readUnsignedShort();
			int width = stream.readUnsignedShort();
			int components = stream.read();
			// One component is gray, three RGB and four CMYK; any other count throws.
			PdfImageColorSpace colorSpace = components == 1 ? PdfImageColorSpace.GRAY
				: components == 3 ? PdfImageColorSpace.RGB
				: components == 4 ? PdfImageColorSpace.CMYK : null;
			if (colorSpace == null)
			{
				throw new PdfException("A JPEG of " + components + " components");
			}
			return new PdfImageInformation(width, height, components, bits, null,
				new PdfImageColorSpaceInfo(colorSpace, colorProfile));
		}
	}

	public PdfCompressedImageStreamProvider compress(Object input, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		ImageInputStream stream = TypeCast.as(input, ImageInputStream.class);

		// Anything but DCT is refused, because the bytes are copied as they are.
		if (stream == null || compression.getCodec() != PdfImageCodec.DCT)
		{
			throw new PdfException("Only JPEG streams are taken as DCT data");
		}
		StoredStream stored = streamProvider.makeStream();
		try
		{
			long start = stream.getStreamPosition();
			ImageOutputStream out = stored.acquire();
			byte[] buffer = new byte[4096];
			int n;
			// Copies from the current position to the end of the stream in 4 KB blocks; read
			// returns -1 at the end, which stops the loop.
			while ((n = stream.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			// The position is restored only on success; after an IOException the stream stays
			// where the copy stopped.
			stream.seek(start);
		}
		catch (IOException e)
		{
			PdfErrors.exception(e);
		}
		finally
		{
			// The stored stream is released whether or not copying failed, and a provider around
			// it is returned in both cases.
			stored.release();
		}
		return new PdfCompressedImageStreamProvider(stored, null);
	}
}
