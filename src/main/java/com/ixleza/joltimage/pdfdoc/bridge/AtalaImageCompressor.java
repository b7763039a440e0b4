/*
 * Connects imaging-library images to PDF generation. It reports which PDF image codecs suit an
 * image's pixel format, describes the samples and color space that will be written, and writes the
 * compressed sample streams. A caller asks canCompress for a codec list and getImageInformation
 * for the image values, then calls compress. compress dispatches on codec and pixel format to a
 * small builder that pairs an ImagePixelSource reader with a raw, Flate, DCT or CCITT writer and
 * drains it into a StoredStream. Images with alpha are split into a color stream and a second
 * single-channel stream, and 48-bit and 64-bit images are first converted to 24-bit and 32-bit
 * copies. Optional JPX and JBIG2 encoders are checked by class name at construction and configured
 * through reflection just before saving, while static helpers register images with document
 * resources and build positioned image shapes.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLImageOutputStreamSink;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRaw;
import com.ixleza.pdfdoc.midlevel.PullStage;
import com.ixleza.pdfdoc.midlevel.PushStage;
import com.ixleza.pdfdoc.midlevel.ReflectionNames;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Implementation of PdfImageCompressor that can re-use JPX and JBIG2
 * encoders for PDF document output
 */
public class AtalaImageCompressor implements PdfImageCompressor
{

	/**
	 * Optional JPEG 2000 encoder; JPX is offered and used only when this is non-null. compressJpx
	 * writes its settings onto this one shared instance, so they stay on the encoder after the
	 * call and are overwritten by the next JPX call.
	 */
	private ImageEncoder jpxEncoder;
	/**
	 * Optional JBIG2 encoder. getCandidateCodecs offers JBIG2 for 1bpp images only when this is
	 * non-null, and compressViaEncoderReflection dereferences it without a null check, relying on
	 * that rule.
	 */
	private ImageEncoder jbig2Encoder;

	/**
	 * Calculate PdfBounds for an image using its size
	 * @param img Image to query
	 * @return PDF image size
	 */
	public static PdfBounds imageSize(AtalaImage img)
	{
		return AtalaImageCoordinateConverter.toPdfImageSize(img);
	}

	/**
	 * Calculate PdfBounds for an image located at the specified point 
	 * on the current canvas.
	 * @param img Image to query
	 * @param x Horizontal position on canvas
	 * @param y Vertical position on canvas
	 * @return PDF image placement
	 */
	public static PdfBounds ImageSizeAt(AtalaImage img, double x, double y)
	{
		PdfBounds size = imageSize(img);

		// Takes the width and height computed by imageSize and replaces its origin with the
		// requested point. For example, an image whose size bounds are 200 by 100, placed at (50,
		// 70), gives bounds at x 50 and y 70 that are still 200 by 100.
		return new PdfBounds(x, y,
				size.getWidth(), size.getHeight());
	}

	/**
	 * Create a PdfGeneratedDocument that uses this compressor without
	 * JPX or JBIG2 encoders.
	 * @return A PDF document object ready for output creation
	 */
	public static PdfGeneratedDocument createDocument()
	{
		return createDocumentWithEncoders(null, null);
	}

	/**
	 * Create a PdfGeneratedDocument using the specified image compressor
	 * @param jpxEncoder Jpeg 2000 encoder (or null)
	 * @param jbig2Encoder JBIG2 encoder (or null)
	 * @return A PDF document object ready for output creation
	 */
	private static PdfGeneratedDocument createDocumentWithEncoders(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder)
	{
		PdfGeneratedDocument doc = new PdfGeneratedDocument();

		// Inserting at index 0 and then at index 1 puts this compressor first and the JPEG stream
		// compressor second, ahead of any compressors the new document already lists. The second
		// insert depends on the first having already filled index 0.
		doc.getResources().getImages().getCompressors().add(0,
				new AtalaImageCompressor(jpxEncoder, jbig2Encoder));
		doc.getResources().getImages().getCompressors().add(1,
				new AtalaJpegStreamCompressor());
		return doc;
	}

	/**
	 * Registers the image with the document resources, together with its embedded color profile if
	 * it has one, and returns the two resource names. Index 0 holds the image name and index 1 the
	 * color space name, which stays null when the image carries no profile.
	 */
	public static String[] addImageResource(
					GlobalResources resources, AtalaImage image)
	{
		String[] res = new String[2];
		// if there is a color profile in the image, add it first so
		// we can reference it
		if (image.getColorProfile() != null)
		{
			// The color space has to be added before the image entry is built, because fromImage
			// receives its name as the image's color profile reference.
			res[1] = resources.getColorSpaces().addFromBytes(
					image.getColorProfile().getProfileBytes());
		}
		// fromImage gets res[1], which is null when no profile was added, and add returns the
		// resource name under which the image entry is stored.
		res[0] = resources.getImages().add(
					resources.getImages().fromImage(image, res[1]));
		return res;
	}

	/**
	 * Same as createImageShapeAt with the shape located at (0, 0).
	 */
	public static PdfImageShape createImageShape(
					GlobalResources resources, AtalaImage image)
	{
		return createImageShapeAt(resources, image, 0, 0);
	}

	/**
	 * Adds the image to the resources and returns a shape that refers to it by resource name. The
	 * shape is sized from the image and located at (x, y); the color space name returned by
	 * addImageResource is not used here.
	 */
	public static PdfImageShape createImageShapeAt(
					GlobalResources resources, AtalaImage image,
					double x, double y)
	{
		String[] names = addImageResource(resources, image);
		PdfImageShape shape = new PdfImageShape(names[0], imageSize(image));
		shape.setLocation(new PdfPoint(x, y));
		return shape;
	}

	/***
	 * Construct a compressor with no JPX and JBIG2 encoders
	 */
	public AtalaImageCompressor()
	{
		this(null, null);
	}

	/**
	 * Construct a compressor with explicit JPX and JBIG2 encoders
	 * @param jpxEncoder JPEG 2000 encoder, or null
	 * @param jbig2Encoder JBIG2 encoder, or null
	 * @throws PdfException
	*/
	public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder)
	{
		// Both checks run before any field is assigned, so a PdfException from either one means no
		// compressor is constructed.
		checkJpxEncoder(jpxEncoder);
		checkJbig2Encoder(jbig2Encoder);

		this.jpxEncoder = jpxEncoder;
		this.jbig2Encoder = jbig2Encoder;
	}

	/**
	 * Validate that a non-null encoder is of the expected JPX encoder class.
	 * @param encoder Encoder object to validate 
	 * @throws PdfException
	 */
	private static void checkJpxEncoder(ImageEncoder encoder)
	{
		// A null encoder is accepted and simply leaves JPX unavailable.
		if (encoder == null)
		{
			return;
		}

		String className = encoder.getClass().getName();
		// getClass returns the runtime class, so only an exact class-name match passes; a subclass
		// of the expected encoder has a different name and is rejected.
		if (!className.equals(strings[29]))
        {
			throw new PdfException(strings[28]);
        }
    }

	/**
	 * Check to see if a generic ImageEncoder is one we expect for this
	 * compressor. 
	 * @param encoder Image encoder to test, which can be null
	 * @throws PdfException
	 */
	private static void checkJbig2Encoder(ImageEncoder encoder)
	{
		// A null encoder is accepted and leaves JBIG2 unavailable.
		if (encoder == null)
		{
			return;
		}

		String className = encoder.getClass().getName();
		// Exact runtime class-name comparison, following the same rule as checkJpxEncoder.
		if (!className.equals(strings[39]))
        {
			throw new PdfException(strings[38]);
        }
    }

	/**
	 * Returns the codecs this compressor can produce for the input under the requested skill, in
	 * the order listed by the per-skill tables. A null result means this compressor offers nothing
	 * for that input or skill.
	 */
	public List<PdfImageCodec> canCompress(Object input, ImageHandlingSkill skill)
	{
		AtalaImage image = TypeCast.as(input, AtalaImage.class);

		// A null from the cast helper marks input this compressor does not treat as an AtalaImage,
		// and the method answers with null instead of a list.
		if (image == null)
		{
			return null;
		}

		// Each skill has its own table. Any skill outside the three handled cases throws
		// IllegalArgumentException.
		switch (skill)
		{
			case GRAYSCALE:
				return getGrayscaleCodecs(image);
			case BILEVEL:
				return getBilevelCodecs(image);
			case CANDIDATE:
				return getCandidateCodecs(image);
			default:
				throw new IllegalArgumentException(strings[37]);
		}
	}

	/**
	 * Codec list for the CANDIDATE skill, chosen by pixel format. JPX appears only for 24bpp BGR,
	 * 8bpp gray and 16bpp gray, the same three formats compress routes to compressJpx, and only
	 * when a JPX encoder is present. JBIG2 appears only for 1bpp images when a JBIG2 encoder is
	 * present. Formats not listed here, including 48bpp and 64bpp, return null.
	 */
	private List<PdfImageCodec> getCandidateCodecs(AtalaImage image)
	{
	    switch (image.getPixelFormat())
	    {
			case PIXEL_1BPP_INDEXED:
				if (jbig2Encoder != null)
				{
					// For example, a 1bpp image on a compressor with a JBIG2 encoder gets JBIG2,
					// CCITT_GROUP_4, FLATE, NONE, while without that encoder it gets the same list
					// minus JBIG2.
					return Arrays.asList(
							PdfImageCodec.JBIG2,
							PdfImageCodec.CCITT_GROUP_4,
							PdfImageCodec.FLATE,
							PdfImageCodec.NONE
						);
				}

				return Arrays.asList(
								PdfImageCodec.CCITT_GROUP_4,
								PdfImageCodec.FLATE,
								PdfImageCodec.NONE
							);
	        case PIXEL_24BPP_BGR:
	        case PIXEL_8BPP_GRAYSCALE:
	        	if (jpxEncoder != null)
	        	{
	        		return Arrays.asList(
	        			PdfImageCodec.JPX,
		                PdfImageCodec.DCT,
		                PdfImageCodec.FLATE,
		                PdfImageCodec.NONE
	        		);

	        	}
	        	return Arrays.asList(
			    	PdfImageCodec.DCT,
			        PdfImageCodec.FLATE,
			        PdfImageCodec.NONE
				);
            // Alpha formats get no JPX even when an encoder exists, because compress sends them to
            // the channel-splitting paths, none of which has a JPX case.
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
            	return Arrays.asList(
				    PdfImageCodec.DCT,
				    PdfImageCodec.FLATE,
				    PdfImageCodec.NONE
				);

            // DCT is left out for these formats because the CMYK and indexed handlers accept only
            // NONE and FLATE.
            case PIXEL_32BPP_CMYK:
			case PIXEL_8BPP_INDEXED:
			case PIXEL_4BPP_INDEXED:
            	return Arrays.asList(
				    PdfImageCodec.FLATE,
				    PdfImageCodec.NONE
				);

            // No DCT for 16-bit gray, since compressGray16 accepts only NONE and FLATE. JPX is
            // handled earlier in compress, and only when the encoder is set.
            case PIXEL_16BPP_GRAYSCALE:
            {
            	if (jpxEncoder != null)
            	{
            		return Arrays.asList(
            			PdfImageCodec.JPX,
			            PdfImageCodec.FLATE,
			            PdfImageCodec.NONE
					);
            	}
	            return Arrays.asList(
				    PdfImageCodec.FLATE,
				    PdfImageCodec.NONE
				);
            }
            default:
                break;
        }

        return null;
	}

	private List<PdfImageCodec> getBilevelCodecs(AtalaImage image)
	{
		return null;
	}

	/**
	 * Codec list for the GRAYSCALE skill. Only the 48bpp and 64bpp formats get a list and every
	 * other format returns null. compress converts those images to 24bpp or 32bpp copies before
	 * encoding, which is why DCT can appear here.
	 */
	private List<PdfImageCodec> getGrayscaleCodecs(AtalaImage image)
	{
	    switch (image.getPixelFormat())
	    {
	        case PIXEL_48BPP_BGR:
	        case PIXEL_64BPP_BGRA:
	        {
				return Arrays.asList(
					PdfImageCodec.DCT,
					PdfImageCodec.FLATE,
					PdfImageCodec.NONE
				);
			}

	        default:
	        {
	            break;
	        }
	    }

	    return null;
	}

	/**
	 * Describes the samples that compress will write: width, height, components per pixel, bits
	 * per component and the color space, with colorProfile passed into the color space info. The
	 * values follow the written data rather than the stored pixel format, as the cases below show.
	 */
	public PdfImageInformation getImageInformation(Object o, String colorProfile)
	{
		AtalaImage image = TypeCast.as(o, AtalaImage.class);

		if (image == null)
		{
			throw new PdfException(strings[4]);
		}

	    switch (image.getPixelFormat())
	    {
	        case PIXEL_1BPP_INDEXED:
	        {
	            // 1bpp indexed images are written as one 1-bit gray component and the palette is
	            // not passed. The bilevel paths give the palette polarity to the pixel reader
	            // instead, so light-on-dark palettes still come out right.
	            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 1, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorProfile));
	        }

	        // chunky images
	        case PIXEL_24BPP_BGR:
	        case PIXEL_32BPP_BGR:
	        case PIXEL_32BPP_BGRA:
	        case PIXEL_48BPP_BGR:
	        case PIXEL_64BPP_BGRA:
	        {
	            // Every format in this group reports three 8-bit components. Alpha goes to a
	            // separate stream, and the 48bpp and 64bpp formats are converted to 24bpp and
	            // 32bpp before writing, so 16-bit color samples never reach the stream.
	            return new PdfImageInformation(image.getWidth(), image.getHeight(), 3, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, colorProfile));
	        }

	        case PIXEL_8BPP_GRAYSCALE:
	        case PIXEL_16BPP_GRAYSCALE_ALPHA:
	        {
	            // Gray with alpha reports one 8-bit component because compressGrayAlpha writes the
	            // alpha channel as its own stream.
	            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorProfile));
	        }

	        case PIXEL_32BPP_CMYK:
	        {
	            return new PdfImageInformation(image.getWidth(), image.getHeight(), 4, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, colorProfile));
	        }

			case PIXEL_8BPP_INDEXED:
			{
	            // Indexed images keep their indices as samples. The palette, converted to PdfColor
	            // entries in index order, goes into the PALETTED color space info.
	            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, colorProfile, paletteToPdfColors(image.getPalette())));
			}

			case PIXEL_4BPP_INDEXED:
			{
	            // Same as 8bpp indexed but with 4-bit indices; four bits address at most 16
	            // palette entries.
	            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 4, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.PALETTED, colorProfile, paletteToPdfColors(image.getPalette())));
			}

	        case PIXEL_16BPP_GRAYSCALE:
	        {
	            // The only case that reports 16 bits per component, and its writers read the
	            // samples with the SWAP_16 layout.
	            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 16, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, colorProfile));
	        }

	        default:
	        {
	            // Any other pixel format is rejected here with its name appended to the message.
	            // compress rejects exactly the same set of formats.
	            throw new PdfException(strings[3] + image.getPixelFormat().toString());
	        }
	    }
	}

	/**
	 * Writes the image's sample data with the chosen codec and returns the resulting stream or
	 * pair of streams. JPX is tried first for the three formats that the JPX path takes, and
	 * everything else goes to a per-format handler that switches on the codec.
	 */
	public PdfCompressedImageStreamProvider compress(Object o, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		AtalaImage image = TypeCast.
					as(o, AtalaImage.class);

		if (image == null)
		{
	        throw new PdfException(strings[10]);
		}

		// A JPX request for any other pixel format falls through to the format switch. None of
		// those handlers has a JPX case, so the request ends in that handler's PdfException.
		if (compression.getCodec() == PdfImageCodec.JPX)
		{
			switch (image.getPixelFormat())
			{
				case PIXEL_24BPP_BGR:
				case PIXEL_8BPP_GRAYSCALE:
				case PIXEL_16BPP_GRAYSCALE:
				{
					return compressJpx(image, streamProvider, compression);
				}
				default:
					break;
			}
		}

        // codecs other than JPX, and pixel formats the JPX encode does not take
	    switch (image.getPixelFormat())
	    {
	    	case PIXEL_1BPP_INDEXED:
	    	{
	    		return compressBilevel(image, streamProvider, compression);
	    	}
	        case PIXEL_24BPP_BGR:
	        {
	        	return compressBgr24(image, streamProvider, compression);
	        }
			case PIXEL_8BPP_GRAYSCALE:
	    	{
	    		return compressGray8(image, streamProvider, compression);
	    	}
	    	case PIXEL_16BPP_GRAYSCALE_ALPHA:
	    	{
	    		return compressGrayAlpha(image, streamProvider, compression);
	    	}
	        case PIXEL_32BPP_BGR:
	        {
	            return compressBgr32(image, streamProvider, compression);
	        }
	        case PIXEL_32BPP_BGRA:
	        {
	            return compressBgra32(image, streamProvider, compression);
	        }
	        case PIXEL_32BPP_CMYK:
	        {
	            return compressCmyk(image, streamProvider, compression);
	        }
			case PIXEL_8BPP_INDEXED:
	        {
	        	return compressIndexed8(image, streamProvider, compression);
	        }
			case PIXEL_4BPP_INDEXED:
	        {
	        	return compressIndexed4(image, streamProvider, compression);
	        }
	        case PIXEL_16BPP_GRAYSCALE:
	        {
	            return compressGray16(image, streamProvider, compression);
	        }
	        // 48bpp and 64bpp images are not encoded directly; their handlers first convert them
	        // to a lower-depth copy.
	        case PIXEL_48BPP_BGR:
	        {
	            return compressBgr48(image, streamProvider, compression);
	        }
	        case PIXEL_64BPP_BGRA:
	        {
	            return compressBgra64(image, streamProvider, compression);
	        }

	        default:
	        {
	            throw new PdfException(strings[9] + image.getPixelFormat().toString());
	        }
	    }
	}


	/**
	 * Encodes through the supplied JPEG 2000 encoder. It sets three reflected properties on the
	 * encoder, taking the quality from the JPX codec details, and then saves the image into the
	 * acquired output stream. The details must be PdfJpxImageCodecDetails or the cast throws
	 * ClassCastException, and the returned provider has no second stream.
	 */
	private PdfCompressedImageStreamProvider compressJpx(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

		try
		{
			ImageOutputStream ios = stream.acquire();

			// The properties are set on every call, so values left on the shared encoder by an
			// earlier call are replaced before this save.
			setBooleanProperty(this.jpxEncoder, true);

			setDoubleProperty(
					this.jpxEncoder,
					((PdfJpxImageCodecDetails)compression.getDetails()).getQuality());

			setEnumProperty(this.jpxEncoder, this.strings[5]);

			this.jpxEncoder.save(ios, image, null);
		}
		catch (IOException e)
		{
	        PdfErrors.exception(this.strings[6], e);
		}
		finally
		{
			// Released in finally, so the stream is given back whether save succeeds or throws.
			stream.release();
		}

	    return new PdfCompressedImageStreamProvider(stream, null);
	}

	private PdfCompressedImageStreamProvider compressIndexed4(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

	    switch (compression.getCodec())
	    {
	    	case NONE:
	    	{
	    		return compressIndexed4Raw(image, stream, compression);
	    	}
			case FLATE:
			{
				return compressIndexed4Flate(image, stream, compression);
			}
			default:
			{
				throw new PdfException(strings[8] + compression.getCodec());

			}
	    }
	}


	private PdfCompressedImageStreamProvider compressIndexed8(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

	    switch (compression.getCodec())
	    {
			case NONE:
			{
				return compressIndexed8Raw(image, stream, compression);
			}
	        case FLATE:
	        {
	            return compressIndexed8Flate(image, stream, compression);
	        }
	        default:
	        {
	            throw new PdfException(strings[24] + compression.getCodec());
	        }
	    }
	}

	/**
	 * Bilevel handler. NONE, FLATE and CCITT_GROUP_4 read pixels through ImagePixelSource with the
	 * palette polarity flag, while JBIG2 hands the whole image to the external encoder.
	 */
	private PdfCompressedImageStreamProvider compressBilevel(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

	    switch (compression.getCodec())
	    {
	    	case NONE:
			{
				return compressBilevelRaw(image, stream, compression);
			}

			case FLATE:
			{
				return compressBilevelFlate(image, stream, compression);
			}

	        case CCITT_GROUP_4:
	        {
                return compressBilevelCcitt(image, stream, compression);
	        }

			// JBIG2 goes through the supplied JBIG2 encoder
	        case JBIG2:
	        {
				return this.compressViaEncoderReflection(image, stream, compression);
	        }
	        default:
	        {
	        	throw new PdfException(strings[22] + compression.getCodec());
	        }
	    }
	}


	/**
	 * Encodes the image with the JBIG2 encoder, configured through reflection.
	 */
    private PdfCompressedImageStreamProvider compressViaEncoderReflection(
    	AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {

		InvertCommand command = new InvertCommand();
		// When palette entry 0 is the lighter one, the image's pixels are inverted in place before
		// encoding. The other bilevel paths pass the polarity flag to ImagePixelSource, but this
		// encoder reads the AtalaImage itself, so the image has to be changed.
		boolean invert = isInvertedBilevel(image);

		if (invert)	command.apply(image);

		try
		{
			try
			{
				ImageOutputStream ios = stream.acquire();

				// The encoder is held only as an ImageEncoder, so its two options are set through
				// reflection. For each option, the enum type is loaded by name, the setter name is
				// mapped for the encoder class and that parameter type, and the enum constant is
				// found by its toString text.
				Class<?> firstOptionType = Class.forName(this.strings[17]);

				Class<?> encoderClass = jbig2Encoder.getClass();
				Class[] inClasses = new Class[] { firstOptionType };
				String methodName = ReflectionNames.mapMethodName(this.strings[19],
					encoderClass, inClasses );

				// getMethod finds public methods only, including inherited ones. A missing setter
				// raises NoSuchMethodException, which the handler below turns into a PdfException.
				Method firstOptionMethod = encoderClass.getMethod(methodName, inClasses);

				Object firstOption = findEnumConstant(firstOptionType, this.strings[15]);

				// findEnumConstant returns null when no constant matches, so invoke can receive
				// null as the option value.
				firstOptionMethod.invoke(jbig2Encoder, firstOption);

				Class<?> secondOptionType = Class.forName(this.strings[16]);

				Class[] inClasses2 = new Class[] { secondOptionType };
				String methodName2 = ReflectionNames.mapMethodName(this.strings[20], encoderClass, inClasses2);

				Method secondOptionMethod = encoderClass.getMethod(methodName2, inClasses2);

				Object secondOption = findEnumConstant(secondOptionType, this.strings[14]);

				secondOptionMethod.invoke(jbig2Encoder, secondOption);

				this.jbig2Encoder.save(ios, image, null);
			}
			catch (IOException e)
			{
				// IO failures are passed to PdfErrors, and each reflection failure becomes a
				// PdfException that carries the original exception's message.
				PdfErrors.exception(e);
			}
			catch (NoSuchMethodException e)
			{
				throw new PdfException(this.strings[13] + e.getMessage());
			}
			catch (ClassNotFoundException e)
			{
				throw new PdfException(this.strings[12] + e.getMessage());
			}
			catch (InvocationTargetException e)
			{
				// InvocationTargetException wraps whatever the setter itself threw, and only the
				// wrapper's getMessage is used here, not the message of its cause.
				throw new PdfException(this.strings[18] + e.getMessage());
			}
			catch (IllegalAccessException e)
			{
				throw new PdfException(this.strings[11] + e.getMessage());
			}
		}
		finally
		{
			// The order matters here. The stream is released first, and then the second inversion
			// returns the caller's image to its original pixels; both steps run even when encoding
			// fails.
			stream.release();
			if (invert) command.apply(image);
		}

		return new PdfCompressedImageStreamProvider(stream, null);
    }
    /**
     * CCITT Group 4 needs the image dimensions before any data arrives, so width and height are
     * set on the writer first. The reader receives the polarity flag from isInvertedBilevel.
     */
    private PdfCompressedImageStreamProvider compressBilevelCcitt(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
		MLPushWriteStreamCCITT writer = new MLPushWriteStreamCCITT();

		writer.setHeight(image.getHeight());
		writer.setWidth(image.getWidth());

		PullStage reader = new ImagePixelSource(image,
			isInvertedBilevel(image), PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
    }

    /**
     * Uses the same reader as the CCITT path, with a Flate writer that needs no dimensions.
     */
    private PdfCompressedImageStreamProvider compressBilevelFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
    {
		PushStage writer = new MLPushWriteStreamFlate();

		PullStage reader = new ImagePixelSource(image,
			isInvertedBilevel(image), PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
    }

	/**
	 * Same reader again, with a writer that passes the samples through uncompressed.
	 */
	private PdfCompressedImageStreamProvider compressBilevelRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
			isInvertedBilevel(image), PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
	}

	// true for a 1bpp indexed image whose palette entry 0 is lighter than entry 1
	private static boolean isInvertedBilevel(AtalaImage image)
	{
		// Only 1bpp indexed images can be inverted. Any other format, or an image without a
		// palette, is treated as normal polarity.
		if (image.getPixelFormat() !=	PixelFormat.PIXEL_1BPP_INDEXED)
		{
			return false;
		}
		Palette pal = image.getPalette();

		if ( pal == null)
		{
			return false;
		}

		Color c0 = pal.getEntry(0);
	  	Color c1 = pal.getEntry(1);
	  	int l0 = luminance(c0);
	  	int l1 = luminance(c1);

		// For example, a palette of white (255,255,255) then black (0,0,0) gives luminances 255
		// and 0, so 255 > 0 reports inverted. Equal luminances report not inverted.
		return (l0 > l1);
	}

	/**
	 * The weights 306, 601 and 117 add up to 1024, so the right shift by 10 divides by 1024 and
	 * keeps 8-bit inputs within 0 to 255. They approximate the common 0.299, 0.587 and 0.114 luma
	 * weights; pure red (255,0,0) gives 306*255 = 78030, and 78030 >> 10 = 76.
	 */
	private static int luminance(Color c)
	{
		// integer approximation of luma
		return (306 * c.getR() + 601 * c.getG() + 117 * c.getB()) >> 10;
	}

	/**
	 * Writes one stream and wraps it with no second stream; every single-stream raw, Flate, DCT
	 * and CCITT path ends here.
	 */
	private PdfCompressedImageStreamProvider compressWithWriter(StoredStream stream, PushStage writer, PullStage source)
	{
		writeStreamBody(stream, writer, source);
		return new PdfCompressedImageStreamProvider(stream, null);
	}

	/**
	 * Runs one reader-to-writer pass. The writer is attached to a sink over the acquired output
	 * stream, and then the source pushes all of its data into it. It returns the same stream, so
	 * the split-channel paths can collect two streams before building one provider.
	 */
	private StoredStream writeStreamBody(
		StoredStream stream, PushStage writer, PullStage source)
	{
		try
		{
			ImageOutputStream ios = stream.acquire();

			writer.wrap(new MLImageOutputStreamSink(ios));

			source.copyTo(writer, 1024);
		}
		catch (IOException e)
		{
	        PdfErrors.exception(e);
		}
		finally
		{
			// Released in finally, on success and on failure alike, before the stream is returned
			// or the exception propagates.
			stream.release();
		}

	    return stream;
	}


	/**
	 * CMYK supports only NONE and FLATE, and both read with the CMYK layout.
	 */
	private PdfCompressedImageStreamProvider compressCmyk(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

	    switch (compression.getCodec())
	    {
	    	case NONE:
			{
				return compressCmykRaw(image, stream, compression);
			}
			case FLATE:
			{
				return compressCmykFlate(image, stream, compression);
			}
			default:
			{
				throw new PdfException(strings[35] + compression.getCodec().toString());
			}
	    }
	}


	/**
	 * 16-bit gray supports only NONE and FLATE here; JPX requests for this format never reach this
	 * method.
	 */
	private PdfCompressedImageStreamProvider compressGray16(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

	    switch (compression.getCodec())
	    {
	    	case NONE:
	    	{
	    		return compressGray16Raw(image, stream, compression);

	    	}
	    	case FLATE:
	    	{
	    		return compressGray16Flate(image, stream, compression);
	    	}
	    	default:
	    	{
	    		throw new PdfException(strings[36] + compression.getCodec().toString());
	    	}
	    }
	}


	/**
	 * 8-bit gray can be written raw, with Flate, or as single-channel DCT, and every branch reads
	 * the samples as stored.
	 */
	private PdfCompressedImageStreamProvider compressGray8(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

		switch (compression.getCodec())
	    {
	    	case NONE:
	    	{
	        	return compressGray8Raw(image, stream, compression);
	    	}

			case FLATE:
			{
	            return compressGray8Flate(image, stream, compression);
			}
	        case DCT:
	        {
	            return compressGray8Dct(image, stream, compression);
	        }
	        default:
	        {
                throw new PdfException(strings[21] + compression.getCodec().toString());
	        }
	    }
	}


	/**
	 * 32bpp BGR is reported by getImageInformation as three components, and every codec here reads
	 * with the RGB layout to match.
	 */
	private PdfCompressedImageStreamProvider compressBgr32(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

	    switch (compression.getCodec())
	    {
	    	case NONE:
	    	{
				return compressBgr32Raw(image, stream, compression);
	    	}

			case FLATE:
			{
	            return compressBgr32Flate(image, stream, compression);
			}

	        case DCT:
	        {
	            return compressBgr32Dct(image, stream, compression);
	        }

	        default:
	        {
	            throw new PdfException(strings[7] + compression.getCodec().toString());
	        }
	    }
	}


	/**
	 * 24bpp BGR handler, also reached by 48bpp images after their conversion.
	 */
	private PdfCompressedImageStreamProvider compressBgr24(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		StoredStream stream = streamProvider.makeStream();

		switch (compression.getCodec())
	    {
	        case NONE:
	        {
                return compressBgr24Raw(image, stream, compression);
	        }
	        case FLATE:
	        {
	            return compressBgr24Flate(image, stream, compression);
	        }
	        case DCT:
	        {
	            return compressBgr24Dct(image, stream, compression);
	        }
	        default:
	        {
                throw new PdfException(strings[27] + compression.getCodec().toString());
	        }
	    }
	}


	/**
	 * The DCT writer needs the channel count, size and quality set up front. The quality comes
	 * from PdfDctImageCodecDetails, so any other details type fails the cast.
	 */
	private PdfCompressedImageStreamProvider compressGray8Dct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
	    MLPushWriteStreamDCT writer = new MLPushWriteStreamDCT();

	    writer.setChannelsPerPixel(1);
	    writer.setHeight(image.getHeight());
	    writer.setWidth(image.getWidth());

	    writer.setQuality(
	            ((PdfDctImageCodecDetails)compression.getDetails()).getQuality());

	    PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

	    return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressGray8Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressGray8Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamFlate();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressIndexed8Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressIndexed4Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamFlate();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressIndexed4Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressIndexed8Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamFlate();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressGray16Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		// Reads with SWAP_16 rather than AS_IS for 16-bit samples; PDF stores multi-byte samples
		// with the most significant byte first.
		PushStage writer = new MLPushWriteStreamRaw();
		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.SWAP_16);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressGray16Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer = new MLPushWriteStreamFlate();
		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.SWAP_16);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressCmykRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer = new MLPushWriteStreamRaw();
		// Reads with the CMYK layout to produce the four-component samples that
		// getImageInformation reports.
		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.CMYK);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressCmykFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer = new MLPushWriteStreamFlate();
		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.CMYK);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressBgr24Dct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		MLPushWriteStreamDCT writer = new MLPushWriteStreamDCT();

		// Three channels, because the reader delivers RGB-ordered triples from the BGR pixels.
		writer.setChannelsPerPixel(3);
		writer.setHeight(image.getHeight());
		writer.setWidth(image.getWidth());
		writer.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());

		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.RGB);

		return compressWithWriter(stream, writer, reader);
	}

	/**
	 * Returns the bare stream rather than a provider, so the BGRA paths can pair it with the
	 * separate alpha stream.
	 */
	private StoredStream writeRgbRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.RGB);

		return writeStreamBody(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressBgr32Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.RGB);

		return compressWithWriter(stream, writer, reader);
	}

	/**
	 * Flate counterpart of writeRgbRaw, also returning the bare stream.
	 */
	private StoredStream writeRgbFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer = new MLPushWriteStreamFlate();
		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.RGB);

		return writeStreamBody(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressBgr32Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamFlate();

		PullStage reader = new ImagePixelSource(image,
		                false, PixelLayout.RGB);

		return compressWithWriter(stream, writer, reader);
	}

	/**
	 * DCT counterpart for the color stream of BGRA images. It is configured like compressBgr32Dct
	 * but returns only the stream.
	 */
	private StoredStream writeRgbDct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		MLPushWriteStreamDCT dctWriter = new MLPushWriteStreamDCT();

		dctWriter.setChannelsPerPixel(3);
		dctWriter.setHeight(image.getHeight());
		dctWriter.setWidth(image.getWidth());
		dctWriter.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());

		writer = dctWriter;
		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.RGB);

		return writeStreamBody(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressBgr32Dct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		MLPushWriteStreamDCT dctWriter = new MLPushWriteStreamDCT();

		dctWriter.setChannelsPerPixel(3);
		dctWriter.setHeight(image.getHeight());
		dctWriter.setWidth(image.getWidth());
		dctWriter.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());

		writer = dctWriter;

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.RGB);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressBgr24Raw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.RGB);

		return compressWithWriter(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressBgr24Flate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;
		writer = new MLPushWriteStreamFlate();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.RGB);

		return compressWithWriter(stream, writer, reader);
	}

	// dispatches to the channel-splitting compressors
	private PdfCompressedImageStreamProvider compressGrayAlpha(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
	    // Takes the stream provider instead of a single stream, because each branch makes two
	    // streams.
	    switch (compression.getCodec())
	    {
	        case NONE:
	        {
                return compressGrayAlphaRaw(image, streamProvider, compression);
	        }
	        case FLATE:
	        {
	            return compressGrayAlphaFlate(image, streamProvider, compression);
	        }
	        case DCT:
	        {
	            return compressGrayAlphaDct(image, streamProvider, compression);
	        }
	        default:
	        {
                throw new PdfException(strings[23] + compression.getCodec().toString());
	        }
	    }
	}


	/**
	 * Single-channel helpers that return the bare stream. The split-channel paths use them both
	 * for the gray plane and for the separated second plane.
	 */
	private StoredStream writeGrayDct(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;

		MLPushWriteStreamDCT dctWriter = new MLPushWriteStreamDCT();

		dctWriter.setChannelsPerPixel(1);
		dctWriter.setHeight(image.getHeight());
		dctWriter.setWidth(image.getWidth());
		dctWriter.setQuality(((PdfDctImageCodecDetails)compression.getDetails()).getQuality());

		writer = dctWriter;

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return writeStreamBody(stream, writer, reader);
	}

	private StoredStream writeGrayFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;

		writer = new MLPushWriteStreamFlate();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return writeStreamBody(stream, writer, reader);
	}

	private StoredStream writeGrayRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression)
	{
		PushStage writer;

		writer = new MLPushWriteStreamRaw();

		PullStage reader = new ImagePixelSource(image,
	            false, PixelLayout.AS_IS);

		return writeStreamBody(stream, writer, reader);
	}

	private PdfCompressedImageStreamProvider compressGrayAlphaDct(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		// Splitting all channels gives one single-channel image per channel. Index 0 is written to
		// the first stream and index 1 to the second, and both go into a single provider.
		AtalaImage[] imageList = image.splitChannels(Channels.ALL_CHANNELS);

		StoredStream stream1 = writeGrayDct(imageList[0], streamProvider.makeStream(), compression);
		StoredStream stream2 = writeGrayDct(imageList[1], streamProvider.makeStream(), compression);

	    return new PdfCompressedImageStreamProvider(stream1, stream2, true);
	}

	private PdfCompressedImageStreamProvider compressGrayAlphaFlate(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		// Same two-stream layout as compressGrayAlphaDct, compressed with Flate.
		AtalaImage[] imageList = image.splitChannels(Channels.ALL_CHANNELS);

		StoredStream stream1 = writeGrayFlate(imageList[0], streamProvider.makeStream(), compression);
		StoredStream stream2 = writeGrayFlate(imageList[1], streamProvider.makeStream(), compression);

	    return new PdfCompressedImageStreamProvider(stream1, stream2, true);
	}

	private PdfCompressedImageStreamProvider compressGrayAlphaRaw(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		// Same two-stream layout, with both planes written uncompressed.
		AtalaImage[] imageList = image.splitChannels(Channels.ALL_CHANNELS);

		StoredStream stream1 = writeGrayRaw(imageList[0], streamProvider.makeStream(), compression);
		StoredStream stream2 = writeGrayRaw(imageList[1], streamProvider.makeStream(), compression);

	    return new PdfCompressedImageStreamProvider(stream1, stream2, true);
	}

	/**
	 * 32bpp BGRA handler, also reached by 64bpp images after their conversion to a 32bpp copy.
	 */
	private PdfCompressedImageStreamProvider compressBgra32(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
	    switch (compression.getCodec())
	    {
	        case NONE:
	        {
                return compressBgra32Raw(image, streamProvider, compression);
	        }
	        case FLATE:
	        {
	            return compressBgra32Flate(image, streamProvider, compression);
	        }
	        case DCT:
	        {
	            return compressBgra32Dct(image, streamProvider, compression);
	        }
	        default:
	        {
                throw new PdfException(strings[26] + compression.getCodec().toString());
	        }
	    }
	}


	private PdfCompressedImageStreamProvider compressBgra32Dct(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		// Only channel 4 is split off. The color stream is written from the full, unsplit image
		// using the RGB layout, and the split plane at imageList[1] becomes the second stream.
		AtalaImage[] imageList =
			image.splitChannels(EnumSet.of(Channels.CHANNEL_4));

		StoredStream stream1 = writeRgbDct(image, streamProvider.makeStream(), compression);
	    // second image from splitting off channel 4
	    StoredStream stream2 = writeGrayDct(imageList[1], streamProvider.makeStream(), compression);

	    return new PdfCompressedImageStreamProvider(stream1, stream2, true);
	}


	private PdfCompressedImageStreamProvider compressBgra32Flate(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		// Same split as compressBgra32Dct, with both streams compressed with Flate.
		AtalaImage[] imageList =
			image.splitChannels(EnumSet.of(Channels.CHANNEL_4));

		StoredStream stream1 = writeRgbFlate(image, streamProvider.makeStream(), compression);
	    StoredStream stream2 = writeGrayFlate(imageList[1], streamProvider.makeStream(), compression);

	    return new PdfCompressedImageStreamProvider(stream1, stream2, true);
	}

	private PdfCompressedImageStreamProvider compressBgra32Raw(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
		// Same split again, with both streams written uncompressed.
		AtalaImage[] imageList =
			image.splitChannels(EnumSet.of(Channels.CHANNEL_4));

		StoredStream stream1 = writeRgbRaw(image, streamProvider.makeStream(), compression);
	    StoredStream stream2 = writeGrayRaw(imageList[1], streamProvider.makeStream(), compression);

	    return new PdfCompressedImageStreamProvider(stream1, stream2, true);
	}


	private PdfCompressedImageStreamProvider compressBgra64(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
	    // Guards against callers outside compress, which routes only 64bpp BGRA images here.
	    if (image.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA)
	    {
	        throw new IllegalArgumentException(this.strings[25]);
	    }

	    // compressBgra32 finishes writing its streams before it returns. Disposing the converted
	    // copy in finally therefore happens after its data is in the streams, and also when
	    // compression throws.
	    AtalaImage rgbaImage = image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
	    try
	    {
	        return compressBgra32(rgbaImage, streamProvider, compression);
	    }
	    finally
	    {
	        rgbaImage.dispose();
	    }
	}

	private PdfCompressedImageStreamProvider compressBgr48(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression)
	{
	    if (image.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR)
	    {
	        throw new IllegalArgumentException(this.strings[33]);
	    }

	    // Same pattern as compressBgra64. The 24bpp copy is written fully before it is disposed,
	    // and it is disposed even when compressBgr24 throws for an unsupported codec.
	    AtalaImage bgrImage = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
	    try
	    {
	        return compressBgr24(bgrImage, streamProvider, compression);
	    }
	    finally
	    {
	        bgrImage.dispose();
	    }
	}


	/**
	 * Builds one PdfColor per palette entry, index 0 first, from the red, green and blue
	 * components only. java.awt.Color throws IllegalArgumentException for components outside 0 to
	 * 255, and a 16-entry palette yields a list of 16 colors.
	 */
	private List<PdfColor>  paletteToPdfColors(Palette palette)
	{
		List<PdfColor> c = new ArrayList<PdfColor>();

	    for (int i = 0; i < palette.getColors(); i++)
	    {
	    	Color col = palette.getEntry(i);
			c.add(PdfColorFactory.fromColor(
	            new java.awt.Color(col.getR(), col.getG(), col.getB())));
	    }

	    return c;
	}

	/**
	 * Looks up the named property on the subject's runtime class and sets the value on it. When
	 * the lookup yields null, the property name is placed in the PdfException message.
	 */
	private void  setReflectedProperty(Object subject,
										String propertyName,
										Class valueType,
										Object value)
	{
		PropertyInfo p =
			PropertyInfo.fromName(subject.getClass(), propertyName);

		if (p != null)
		{
			p.setValue(subject, value);
		}
		else
		{
			// no such property on the subject
			throw new PdfException(strings[0] + propertyName + strings[1]);
		}
	}

    /**
     * Sets a fixed boolean property named from the string table; compressJpx always passes true.
     */
    private void  setBooleanProperty(Object subject, boolean state)
    {
    	setReflectedProperty(subject, this.strings[34], boolean.class, state);
    }

    /**
     * Sets the JPX quality as a double property named from the string table.
     */
    private void  setDoubleProperty(Object subject, double value)
    {
    	setReflectedProperty(subject, this.strings[2], double.class, value);
    }

    /**
     * Loads the enum type by name, finds the constant whose toString equals value, and sets that
     * constant on the property. Class loading failures are wrapped in a PdfException. A missing
     * constant comes back as null rather than an exception, so the catch does not cover that case
     * and null is what gets set.
     */
    private void  setEnumProperty(Object subject, String value)
    {
    	Class eClass;
    	Object enumObject;
    	try
    	{
	    	eClass = Class.forName(this.strings[30]);
	    	enumObject = findEnumConstant(eClass, value);
    	}
    	catch (Exception ex)
    	{
			throw new PdfException(this.strings[32] + ex.getMessage());
    	}

    	setReflectedProperty(subject, this.strings[31], eClass, enumObject);
    }

    // note: returns null on not found
	static java.lang.Object findEnumConstant(Class eClass, String value)
    {
    	// Matching uses toString, which for an enum is the constant's name unless the enum
    	// overrides it, and the first match wins. If eClass is not an enum type, getEnumConstants
    	// returns null and the loop throws NullPointerException.
    	java.lang.Object[] objects =
    		eClass.getEnumConstants();

    	for (java.lang.Object obj : objects)
    	{
			if (value.equals(obj.toString()))
			{
				return obj;
			}
    	}

    	return null;
    }

    private static final String[] strings;
    /**
     * Built once when the class loads. Each table entry is passed through decode and stored at the
     * same index, and the 40 entries cover every index used above, 0 through 39.
     */
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            strings[i] = decode(encoded[i]);
        }
    }

    // XOR-decodes an obfuscated literal with a five-value repeating key
    private static String decode(String s)
    {
        char[] arr = s.toCharArray();
        int pos = 0;
        // The length check keeps the do-while body, which always runs at least once, from indexing
        // into an empty array.
        if (arr.length > 0) do
        {
            int val;
            // The value depends only on the position modulo 5. Positions 0, 5 and 10 share one
            // value, and position 7 uses the case 2 value.
            switch (pos % 5)
            {
                case 0:
                    val = 0x17;
                    break;
                case 1:
                    val = 0x42;
                    break;
                case 2:
                    val = 0x79;
                    break;
                case 3:
                    val = 0x08;
                    break;
                default:
                    val = 0x59;
                    break;
            }
            // XOR with the same value twice restores a character, so running this method on its
            // own output gives back the input.
            arr[pos] = (char) (arr[pos] ^ val);
            pos++;
        }
        while (pos < arr.length);
        // intern returns the JVM's canonical instance, so equal texts from the table share one
        // String object.
        return new String(arr).intern();
    }

}
