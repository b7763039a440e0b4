/*
 * Checks that the web annotation controller renders an embedded-image annotation into a 32-bit
 * BGRA image sized from the annotation, applying the annotation's mirroring and rotation.
 * redBlueImage() gives the picture two distinct colour halves so placement can be checked pixel by
 * pixel. render() converts the result to a BufferedImage for reading.
 */
package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.annotate.AnnotationImage;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** One annotation rendered as an image for the web viewer. */
class WebAnnotationControllerTest {
	/**
	 * Both colours are opaque ARGB, so getRGB comparisons include the alpha byte.
	 */
	private static final int RED = 0xFFFF0000;
	private static final int BLUE = 0xFF0000FF;

	/** A 4x2 image at (30, 40), left half red, right half blue. */
	private static EmbeddedImageData redBlueImage() {
		BufferedImage picture = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 4; x++)
				picture.setRGB(x, y, x < 2 ? RED : BLUE);
		EmbeddedImageData data = new EmbeddedImageData();
		data.setImage(new AnnotationImage(AtalaImage.fromBufferedImage(picture)));
		data.setLocation(new Point2D.Double(30, 40));
		// The annotation's size matches the 4 by 2 picture, so rendering involves no scaling.
		data.setWidth(4);
		data.setHeight(2);
		return data;
	}

	private static BufferedImage render(EmbeddedImageData data) throws Exception {
		AtalaImage image = new WebAnnotationController().createAnnotationImage(data);
		assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
		return image.toBufferedImage();
	}

	@Test
	void imageHasTheAnnotationSizeAndContent() throws Exception {
		EmbeddedImageData data = redBlueImage();
		BufferedImage image = render(data);
		assertEquals(4, image.getWidth());
		assertEquals(2, image.getHeight());
		assertEquals(RED, image.getRGB(0, 0));
		assertEquals(BLUE, image.getRGB(3, 1));
		// Rendering leaves the annotation's location unchanged.
		assertEquals(new Point2D.Double(30, 40), data.getLocation());

		EmbeddedImageData empty = redBlueImage();
		empty.setWidth(0);
		empty.setHeight(0);
		BufferedImage fallback = render(empty);
		// With a width and height of 0, the controller falls back to a 64 by 64 image.
		assertEquals(64, fallback.getWidth());
		assertEquals(64, fallback.getHeight());
	}

	@Test
	void imageIsMirroredAndRotatedLikeTheAnnotation() throws Exception {
		EmbeddedImageData mirrored = redBlueImage();
		mirrored.mirror(MirrorDirection.HORIZONTAL, true);
		BufferedImage image = render(mirrored);
		// A horizontal mirror swaps the halves, so the left column is now blue and the right one
		// red.
		assertEquals(BLUE, image.getRGB(0, 0));
		assertEquals(RED, image.getRGB(3, 1));

		// a quarter turn clockwise about the centre: the red left half goes up, the blue right half down
		EmbeddedImageData rotated = redBlueImage();
		rotated.setRotation(90);
		image = render(rotated);
		assertEquals(RED, image.getRGB(1, 0));
		assertEquals(BLUE, image.getRGB(2, 1));
		// The turned picture spans only columns 1 and 2 of the 4 by 2 image, so pixels in the
		// outer columns stay fully transparent.
		assertEquals(0, image.getRGB(0, 0) >>> 24);
		assertEquals(0, image.getRGB(3, 1) >>> 24);
	}
}
