/*
 * Keeps an ordered list of image decoders, filled once by the static initializer, and picks the
 * first one whose format check accepts a stream. The getImageInfo overloads open a file or take a
 * stream, call getDecoder to probe it, rewind to byte 0, and ask the chosen decoder for image
 * info, by frame when the decoder handles multiple frames. Error messages come from a table that
 * decode rebuilds when the class loads.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * A static class that contains a list of codecs for decoding images.
 */
public class RegisteredDecoders {
    private final static String[] messages=new String[]{
/*  0 */decode(""),
/*  1 */decode(""),
/*  2 */decode(""),
/*  3 */decode(""), //getImageInfo
/*  4 */decode("") //getImageInfo
    };

    /**
     * Restores a message that is stored in encoded form.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its index mod 5, so applying the
        // routine twice gives back the input; an empty input yields an empty interned string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 43;
                break;
            case 1:
                key = 47;
                break;
            case 2:
                key = 90;
                break;
            case 3:
                key = 35;
                break;
            default:
                key = 49;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	/**
	 * Returns the shared list itself, so a caller that adds or removes entries changes probing for
	 * every later call.
	 */
	public static List<ImageDecoder> getDecoders() {
		return RegisteredDecoders.decoders;
	}

	public static ImageInfo getImageInfo(String path) throws IOException {
		ImageInfo info = null;
		ImageInputStream stream = null;
		try {
			// If opening the file throws, stream stays null and the finally block skips close.
			stream = new FileImageInputStream(new File(path));
			info = RegisteredDecoders.getImageInfo(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		return info;
	}

	public static ImageInfo getImageInfo(String path, int pageNumber)
			throws IOException {
		ImageInfo info = null;
		ImageInputStream stream = null;
		try {
			stream = new FileImageInputStream(new File(path));
			info = RegisteredDecoders.getImageInfo(stream, pageNumber);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
		return info;
	}

	/**
	 * Only a MultiFramedImageDecoder accepts a frame other than 0; for example, frame 2 with a
	 * single-frame decoder ends in an IOException.
	 */
	public static ImageInfo getImageInfo(ImageInputStream stream, int frame)
			throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException(RegisteredDecoders.messages[4]);
		}
		ImageDecoder codec = RegisteredDecoders.getDecoder(stream);
		ImageInfo info = null;
		MultiFramedImageDecoder multiFramedCodec = (codec instanceof MultiFramedImageDecoder ? (MultiFramedImageDecoder) codec
				: null);
		// getDecoder leaves the stream at the caller's position, but info is always read from the
		// start of the stream.
		stream.seek(0L);
		if (multiFramedCodec != null) {
			info = multiFramedCodec.getImageInfo(stream, frame);
		} else if (frame == 0) {
			info = codec.getImageInfo(stream);
		} else {
			throw new IOException(RegisteredDecoders.messages[3]);
		}
		return info;
	}

    static ArrayList<ImageDecoder> decoders;
    public static ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        if(stream == null)
        	throw new IllegalArgumentException(messages[0]);
        ImageDecoder codec = getDecoder(stream);
        // Rewinds to byte 0, not to the caller's position, before reading info.
        stream.seek(0);
        return codec.getImageInfo(stream);
    }

    /**
     * Get the codec for decoding a given stream.  This method supports
     * all the codecs currently in the registry.
     * @param stream the input stream of bytes for the image.
     * @return the codec for decoding that stream.
     * @throws IOException if the decoded type is not supported.
     */
	public static ImageDecoder getDecoder(ImageInputStream stream)
			throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException(RegisteredDecoders.messages[1]);
		}
		// Every probe starts from this saved position, and list order sets priority, so PNG is
		// tried first and PDF last.
		long pos = stream.getStreamPosition();
		Iterator<ImageDecoder> i = RegisteredDecoders.decoders.iterator();
		while (i.hasNext()) {
			ImageDecoder codec = i.next();
			// Seeks again before each probe because isValidFormat may have consumed bytes during
			// the previous one.
			stream.seek(pos);
			if (codec.isValidFormat(stream)) {
				stream.seek(pos);
				return codec;
			}
		}
		// reset the stream on error
		try {
			// A failed seek here is ignored so that the unsupported-format IOException below is
			// the one thrown.
			stream.seek(pos);
		} catch (IOException ioe) {
		}
		throw new IOException(RegisteredDecoders.messages[2]);
	}

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private RegisteredDecoders() {
	}

	static {
		// checkLicense runs before any decoder is added, and the add order below is the probe
		// order.
		RegisteredDecoders.decoders = new ArrayList<ImageDecoder>();
		ImagingProduct.checkLicense();
		RegisteredDecoders.decoders.add(new PngDecoder());
		RegisteredDecoders.decoders.add(new JpegDecoder());
		RegisteredDecoders.decoders.add(new TiffDecoder());
		RegisteredDecoders.decoders.add(new BmpDecoder());
		RegisteredDecoders.decoders.add(new PdfDecoder());
	}
}
