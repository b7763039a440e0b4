// Stand-in for the imaging PDF rasterizer that RegisteredDecoders registers: it hands on to PDFBox,
// which opens the document, counts and measures its pages and renders them at 96 dpi.
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Each call reads the stream from its position to the end into memory, loads a new document from
 * those bytes and closes it before returning. A frame outside 0 to page count minus one raises
 * CodecException. Sizes are crop-box points times 96/72, so 612 points gives 816 pixels, with
 * width and height swapped when the page rotation is not a multiple of 180.
 */
public class PdfDecoder implements MultiFramedImageDecoder {
	private static final float DPI = 96;

	@Override
	public boolean isValidFormat(ImageInputStream stream) throws IOException {
		byte[] head = new byte[5];
		return stream.read(head) == 5 && new String(head, "US-ASCII").equals("%PDF-");
	}

	private static PDDocument load(ImageInputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = stream.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return Loader.loadPDF(bytes.toByteArray());
	}

	private static PDPage page(PDDocument doc, int frame) throws CodecException {
		if (frame < 0 || frame >= doc.getNumberOfPages())
			throw new CodecException("No PDF page " + frame);
		return doc.getPage(frame);
	}

	@Override
	public int getFrameCount(ImageInputStream stream) throws IOException {
		try (PDDocument doc = load(stream)) {
			return doc.getNumberOfPages();
		}
	}

	@Override
	public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
		return getImageInfo(stream, 0);
	}

	@Override
	public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
		try (PDDocument doc = load(stream)) {
			PDPage page = page(doc, frame);
			boolean turned = page.getRotation() % 180 != 0;
			int w = Math.round(page.getCropBox().getWidth() * DPI / 72);
			int h = Math.round(page.getCropBox().getHeight() * DPI / 72);
			return new ImageInfo(turned ? new Dimension(h, w) : new Dimension(w, h), PixelFormat.PIXEL_24BPP_BGR,
					new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH));
		}
	}

	@Override
	public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
		return read(stream, 0, progress);
	}

	@Override
	public AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler progress) throws IOException {
		try (PDDocument doc = load(stream)) {
			page(doc, frame);
			AtalaImage image = AtalaImage.fromBufferedImage(new PDFRenderer(doc).renderImageWithDPI(frame, DPI, ImageType.RGB));
			image.setResolution(new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH));
			return image;
		}
	}
}
