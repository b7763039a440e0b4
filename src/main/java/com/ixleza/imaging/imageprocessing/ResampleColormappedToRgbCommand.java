/*
 * Converts a region of an 8-bit indexed image into a new 24-bit BGR image of a chosen or derived
 * size, mapping palette entries to colour while it resamples. verifyProperties clips a copy of the
 * stored region to the image, works out finalSize and refuses unsupported combinations.
 * constructFinalImage allocates the destination from finalSize, so verifyProperties must run
 * first, because finalSize is assigned nowhere else. performActualCommand resolves DEFAULT to area
 * average or bilinear, then resample acquires both pixel accessors, dispatches to one helper and
 * disposes the accessors.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ImagingUtil;
import com.ixleza.imaging.internals.PositionedPixelAccessor;
import com.ixleza.imaging.internals.resample.BgrRowSource;
import com.ixleza.imaging.internals.resample.IndexedBgrSource;
import com.ixleza.imaging.internals.resample.IndexedResampleSource;
import com.ixleza.imaging.internals.resample.IndexedRowSource;
import com.ixleza.imaging.internals.resample.PalettedFilterResampler;
import com.ixleza.imaging.internals.resample.GenericResampler;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilterRegistry;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class ResampleColormappedToRgbCommand extends ImageCommand {
	/**
	 * Private copy of the caller's rectangle; constructors without a region store a zero-size one,
	 * and every use clips a further copy with ImagingUtil.correctRect.
	 */
	private Rectangle region;

	/**
	 * A zero-by-zero value means the output size is derived in verifyProperties from maxSize or
	 * the image itself.
	 */
	private Dimension targetSize;

	/**
	 * Output dimensions actually used; set only by verifyProperties.
	 */
	private Dimension finalSize;

	private ResampleMethod method;

	// max size - use to calculate resize - larger axis will take this value, smaller will
	// scale appropriately
	private int maxSize;

	/**
	 * Only 8bpp indexed sources are accepted, since the conversion reads colours through the
	 * source palette.
	 */
	private static PixelFormat[] supportedFormats = new PixelFormat[]{PixelFormat.PIXEL_8BPP_INDEXED};

	/**
	 * Exception texts, picked by index in the constructors, verifyProperties and resample; built
	 * once when the class loads.
	 */
	private static final String[] messages = new String[]{decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};

	// the stored strings are XOR-masked with a repeating five-value key
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key cycles with the character position, so positions 0, 5, 10 share the same
			// key.
			switch (i % 5)
			{
			case 0:
				key = 12;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 79;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded texts share one String instance.
		return new String(chars).intern();
	}


	/**
	 * Create a new ResampleColormappedToRgbCommand. 
	 * @param region
	 * The region to resize. 
	 * @param targetSize
	 * The size of the resized image.
	 * @param method
	 * The resize method.
	 * @throws IllegalArgumentException
	 * if region or targetSize is null
	 */
	public ResampleColormappedToRgbCommand(Rectangle region, Dimension targetSize, ResampleMethod method)
	{
		if (region == null)
			throw new IllegalArgumentException(messages[7]);
		// Copied so later changes to the caller's Rectangle do not affect this command.
		this.region = new Rectangle(region);
		if (targetSize == null)
			throw new IllegalArgumentException(messages[6]);
		this.targetSize = new Dimension(targetSize);
		this.method = method;
		// Zero means no size limit; the maxSize constructors overwrite it after this chain
		// returns.
		this.maxSize = 0;
	}

	/**
	 * Create a new ResampleColormappedToRgbCommand. 
	 * @param targetSize
	 * The size of the resized image.
	 * @param method
	 * The resize method.
	 * @throws IllegalArgumentException
	 * if targetSize is null
	 */
	public ResampleColormappedToRgbCommand(Dimension targetSize, ResampleMethod method)
	{
		// A zero-size region is handed to ImagingUtil.correctRect before use.
		this(new Rectangle(0, 0, 0, 0), targetSize, method);
	}

	/**
	 * Create a new ResampleColormappedToRgbCommand. 
	 * @param method
	 * The resize method.
	 */
	public ResampleColormappedToRgbCommand(ResampleMethod method)
	{
		// A zero target makes verifyProperties derive the size instead.
		this(new Rectangle(0, 0, 0, 0), new Dimension(0, 0), method);
	}
	
	/**
	 * Create a new ResampleColormappedToRgbCommand. 
	 * @param maxSize
	 * The maximum size of the generated image (x or y)
	 * @param method
	 * The resize method.
	 * @throws IllegalArgumentException if maxSize is  < 0
	 */
	public ResampleColormappedToRgbCommand(int maxSize, ResampleMethod method)
	{
		// The chained call sets maxSize to 0 first, and the validated value replaces it below.
		this(method);
		if (maxSize < 0)
			throw new IllegalArgumentException(messages[0]);
		this.maxSize = maxSize;
	}

	/**
	 * Create a new ResampleColormappedToRgbCommand. 
	 * @param maxSize The maximum size of the generated image (x or y)
	 * @throws IllegalArgumentException if maxSize is  < 0
	 */
	public ResampleColormappedToRgbCommand(int maxSize)
	{
		this(maxSize,ResampleMethod.DEFAULT);
	}
	
	/**
	 * Create a new ResampleColormappedToRgbCommand. 
	 */
	public ResampleColormappedToRgbCommand()
	{
		// maxSize 0 means the larger image axis is used as the limit, so a full-image resample
		// keeps the original size.
		this(0,ResampleMethod.DEFAULT);
	}


	@Override
	public PixelFormat[] getSupportedPixelFormats()
	{
		return supportedFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage image)
	{
		// Clips a copy so the stored region stays as the caller gave it.
		Rectangle region = new Rectangle(this.region);
		ImagingUtil.correctRect(image, region);

		// Area averaging can only shrink; this checks the explicit target, and a zero target
		// passes here and is checked again below.
		if (method == ResampleMethod.AREA_AVERAGE && ((int) targetSize.getWidth() > (int) region.getWidth() || (int) targetSize.getHeight() > (int) region.getHeight()))
			throw new IllegalArgumentException(messages[4]);

		// calculate target size
		this.finalSize = targetSize;
		// Both axes must be zero; if only one is zero, the target is kept as given.
		if (targetSize.getWidth() == 0 && targetSize.getHeight() == 0)
		{
			// without a max size the image keeps its size
			int maxSize = this.maxSize > 0 ? this.maxSize : Math.max(image.getWidth(), image.getHeight());
			Dimension newTarget;
			// choose the larger axis and scale to that maxSize
			if (image.getWidth() > image.getHeight())
			{
				// Example: 800x600 with maxSize 400 gives 400 by 600*400/800 = 300.
				newTarget = new Dimension(maxSize, (image.getHeight() * maxSize) / image.getWidth());
			}
			else
			{
				// Square and taller images fix the height: 300x600 with maxSize 200 gives
				// 300*200/600 = 100 by 200.
				newTarget = new Dimension((image.getWidth() * maxSize) / image.getHeight(), maxSize);
			}
			// Integer division can truncate the short side to zero, for example 1000x1 with
			// maxSize 10 gives a height of 0, which is refused.
			if (newTarget.getWidth() <= 0 || newTarget.getHeight() <= 0)
				throw new IllegalArgumentException(messages[3]);
			this.finalSize = newTarget;

		}

		// Repeats the shrink-only rule against the derived size.
		if (method == ResampleMethod.AREA_AVERAGE && ((int) region.getWidth() < (int) finalSize.getWidth() || (int) region.getHeight() < (int) finalSize.getHeight()))
			throw new IllegalArgumentException(messages[5]);
		// Nearest neighbor and bicubic requests are refused here, before any destination image is
		// built.
		if (method == ResampleMethod.NEAREST_NEIGHBOR || method == ResampleMethod.BICUBIC)
			throw new IllegalArgumentException(messages[2]);
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage sourceImage)
	{
		// The output is always 24bpp BGR at finalSize, whatever the source format.
		AtalaImage finalImage = new AtalaImage((int) finalSize.getWidth(), (int) finalSize.getHeight(), PixelFormat.PIXEL_24BPP_BGR);
		// A new Dpi built from the source values gives the output the same resolution.
		finalImage.setResolution(new Dpi(sourceImage.getResolution().getX(), sourceImage.getResolution().getY(), sourceImage.getResolution().getUnits()));

		return finalImage;
	}

	private void resampleIndexed(AtalaImage sourceImage, AtalaImage destImage, Rectangle region, PixelAccessor srcReader, PixelAccessor dstWriter, ProgressEventHandler progress)
	{
		int rows = (int) region.getHeight();
		int targetRows = destImage.getHeight();

		// When shrinking, the buffer holds enough source rows for one output row: 1000 rows into
		// 100 gives 1000/100+1 = 11; enlarging uses a fixed 16.
		int bufferHeight = rows > targetRows ? rows / targetRows + 1 : 16;
		// The accessor starts reading at the region's top-left corner.
		PositionedPixelAccessor srcAccessor = new PositionedPixelAccessor(srcReader, (int) region.getMinX(), (int) region.getMinY(), 1, 1, bufferHeight);

		Palette srcPalette = sourceImage.getPalette();

		// The source is built with the palette, so indices are turned into colours while sampling.
		IndexedResampleSource indexedSource = new IndexedResampleSource((int) region.getWidth(), (int) region.getHeight(), destImage.getWidth(), destImage.getHeight(), srcPalette);
		IndexedRowSource src = new IndexedRowSource(indexedSource);
		GenericResampler.genericResample(targetRows, destImage.getWidth(), src, srcAccessor, dstWriter, 3, 3, progress, this);
	}

	private void resampleNearest(AtalaImage sourceImage, AtalaImage destImage, Rectangle region, PixelAccessor srcReader, PixelAccessor dstWriter, ProgressEventHandler progress)
	{
		int rows = (int) region.getHeight();
		int targetRows = destImage.getHeight();

		int bufferHeight = rows > targetRows ? rows / targetRows + 1 : 16;
		PositionedPixelAccessor srcAccessor = new PositionedPixelAccessor(srcReader, (int) region.getMinX(), (int) region.getMinY(), 1, 1, bufferHeight);

		Palette srcPalette = sourceImage.getPalette();

		IndexedBgrSource bgrSource = new IndexedBgrSource((int) region.getWidth(), (int) region.getHeight(), destImage.getWidth(), destImage.getHeight(), srcPalette);
		BgrRowSource src = new BgrRowSource(bgrSource);
		GenericResampler.genericResample(targetRows, destImage.getWidth(), src, srcAccessor, dstWriter, 3, 3, progress, this);
	}

	private void resampleFiltered(ResampleMethod method, AtalaImage sourceImage, AtalaImage destImage, Rectangle region, PixelAccessor srcReader, PixelAccessor dstWriter, ProgressEventHandler progress)
	{
		int rows = (int) region.getHeight();
		int targetRows = destImage.getHeight();

		int bufferHeight = rows > targetRows ? rows / targetRows + 1 : 16;
		PositionedPixelAccessor srcAccessor = new PositionedPixelAccessor(srcReader, (int) region.getMinX(), (int) region.getMinY(), 1, 1, bufferHeight);

		Palette srcPalette = sourceImage.getPalette();

		// The registry maps the method to its filter, and the filter's constant becomes the
		// support width of the engine.
		ResampleFilter filter = ResampleFilterRegistry.getFilter(method);
		double filterSupport = filter.getFilterConstant();
		PalettedFilterResampler engine = new PalettedFilterResampler((int) region.getWidth(), (int) region.getHeight(), destImage.getWidth(), destImage.getHeight(), 3, 3, filter, filterSupport);
		// The palette is passed through so the engine writes BGR values rather than indices.
		engine.processImagePalettedToBgr(dstWriter, srcAccessor, progress, this, srcPalette);
	}

	private void resample(AtalaImage sourceImage, AtalaImage destImage, Rectangle region, ResampleMethod method, ProgressEventHandler progress)
	{
		// Starting at null lets the finally block dispose only the accessors that were actually
		// acquired, even if the second acquisition throws.
		PixelAccessor dstWriter = null;
		PixelAccessor srcReader = null;
		try
		{
			dstWriter = destImage.getPixelMemory().acquirePixelAccessor();
			srcReader = sourceImage.getPixelMemory().acquirePixelAccessor();
			switch (method)
			{
			case NEAREST_NEIGHBOR:
				resampleNearest(sourceImage, destImage, region, srcReader, dstWriter, progress);
				break;
			case BICUBIC:
				resampleIndexed(sourceImage, destImage, region, srcReader, dstWriter, progress);
				break;
			case DEFAULT:
				// DEFAULT must already be replaced by performActualCommand before this point.
				throw new IllegalArgumentException(messages[1]);
			case AREA_AVERAGE:
			case BILINEAR:
			// Any value without its own case shares the filtered path with area average and
			// bilinear.
			default:
				resampleFiltered(method, sourceImage, destImage, region, srcReader, dstWriter, progress);
				break;
			}
		}
		finally
		{
			if (dstWriter != null)
				dstWriter.dispose();
			if (srcReader != null)
				srcReader.dispose();
		}
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage finalImage, Rectangle region, AtomicReference<ImageResults> results)
	{
		// choose method if the method is 'default'
		Rectangle source = new Rectangle(this.region);
		ImagingUtil.correctRect(sourceImage, source);
		int regionWidth = (int) source.getWidth();
		int regionHeight = (int) source.getHeight();
		ResampleMethod chosenMethod = method;
		if (method == ResampleMethod.DEFAULT)
		{
			// shrinking on both axes uses area average, otherwise bilinear
			if ((int) this.finalSize.getWidth() < regionWidth && (int) this.finalSize.getHeight() < regionHeight)
			{
				chosenMethod = ResampleMethod.AREA_AVERAGE;
			}
			else
			{
				chosenMethod = ResampleMethod.BILINEAR;
			}
		}
		resample(sourceImage, finalImage, source, chosenMethod, this.getProgress());
		return null;
	}
}
