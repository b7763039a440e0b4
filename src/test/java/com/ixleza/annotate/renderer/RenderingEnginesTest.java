/*
 * Checks that annotation rendering engines draw annotation data into a BufferedImage through a
 * BufferedImageRenderEnvironment. Engines come from the singleton RenderingEngineRegistrar, or
 * from an anonymous subclass that records shapes instead of drawing them. The embedded-image test
 * places a half-red, half-blue picture and reads target pixels before and after a horizontal
 * mirror. The ellipse test compares the shapes passed to drawFill and drawOutline. The lookup test
 * checks which engine each data class maps to.
 */
package com.ixleza.annotate.renderer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationImage;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;
import com.ixleza.annotate.LayerData;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Annotations drawn into a BufferedImage by the registered engines. */
class RenderingEnginesTest {
	/**
	 * Both are opaque ARGB values, so getRGB on a TYPE_INT_ARGB target returns them unchanged,
	 * while pixels never drawn read back as 0.
	 */
	static final int RED = 0xFFFF0000;
	static final int BLUE = 0xFF0000FF;

	/** A 4x2 image, left half red, right half blue. */
	static EmbeddedImageData redBlueImage(double x, double y) {
		BufferedImage picture = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
		for (int py = 0; py < 2; py++)
			for (int px = 0; px < 4; px++)
				picture.setRGB(px, py, px < 2 ? RED : BLUE);
		EmbeddedImageData data = new EmbeddedImageData();
		data.setImage(new AnnotationImage(AtalaImage.fromBufferedImage(picture)));
		data.setLocation(new Point2D.Double(x, y));
		// Width and height match the 4x2 picture, so it is drawn one to one: picture pixel (px,
		// py) lands on target (x + px, y + py).
		data.setWidth(4);
		data.setHeight(2);
		return data;
	}

	@Test
	void embeddedImageIsDrawnAtItsLocationAndMirrored() throws Exception {
		EmbeddedImageData data = redBlueImage(5, 6);
		BufferedImage target = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		AnnotationRenderingEngine engine = RenderingEngineRegistrar.getInstance().getRenderingEngine(EmbeddedImageData.class);
		engine.renderAnnotation(data, new BufferedImageRenderEnvironment(target));
		// At location (5, 6) the picture covers x 5..8 and y 6..7: (5, 6) is its first red column,
		// (8, 7) its last blue column, and columns 4 and 9 lie just outside.
		assertEquals(RED, target.getRGB(5, 6));
		assertEquals(BLUE, target.getRGB(8, 7));
		assertEquals(0, target.getRGB(4, 6));
		assertEquals(0, target.getRGB(9, 6));

		// The target is not cleared, so the second render overwrites the same 4x2 area, now with
		// blue on the left and red on the right.
		data.mirror(MirrorDirection.HORIZONTAL, true);
		engine.renderAnnotation(data, new BufferedImageRenderEnvironment(target));
		assertEquals(BLUE, target.getRGB(5, 6));
		assertEquals(RED, target.getRGB(8, 7));
		assertEquals(0, target.getRGB(4, 6));

		// the colour needs follow the image's pixel format
		assertArrayEquals(new int[] { 5 }, ((EmbeddedImageRenderingEngine)engine).getAnnotationClrs());
		// getAnnotationClrs is read again after the image is swapped, so its result follows the
		// image held at call time.
		data.setImage(new AnnotationImage(new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_GRAYSCALE)));
		assertArrayEquals(new int[] { 12 }, ((EmbeddedImageRenderingEngine)engine).getAnnotationClrs());
	}

	@Test
	void ellipseFillAndOutlineTakeItsBoundsAndNoShadowWithoutABrush() throws Exception {
		List<Shape> fills = new ArrayList<Shape>();
		List<Shape> outlines = new ArrayList<Shape>();
		EllipseRenderingEngine engine = new EllipseRenderingEngine() {
			@Override
			protected void drawFill(Shape shape, AnnotationBrush brush) {
				fills.add(shape);
			}

			@Override
			protected void drawOutline(Shape shape, AnnotationPen pen) {
				outlines.add(shape);
			}
		};
		EllipseData data = new EllipseData();
		data.setLocation(new Point2D.Double(2, 3));
		data.setWidth(10);
		data.setHeight(6);
		// A shadow offset is set but no brush, and each list below must hold exactly one shape, so
		// no extra fill is drawn for a shadow.
		data.setShadowOffset(new Point2D.Double(1, 1));
		engine.renderAnnotation(data, new BufferedImageRenderEnvironment(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB)));
		// Ellipse2D.Double equality compares x, y, width and height, here location (2, 3) and size
		// 10 x 6.
		Ellipse2D.Double expected = new Ellipse2D.Double(2, 3, 10, 6);
		assertEquals(List.of(expected), fills);
		assertEquals(List.of(expected), outlines);
	}

	@Test
	void eachDataClassFindsItsEngine() {
		RenderingEngineRegistrar registrar = RenderingEngineRegistrar.getInstance();
		assertInstanceOf(EllipseRenderingEngine.class, registrar.getRenderingEngine(EllipseData.class));
		// An anonymous subclass of FreehandData still finds FreehandRenderingEngine, so lookup is
		// not limited to the exact registered class.
		assertInstanceOf(FreehandRenderingEngine.class, registrar.getRenderingEngine(new FreehandData() { }.getClass()));
		assertInstanceOf(EmbeddedImageRenderingEngine.class, registrar.getRenderingEngine(EmbeddedImageData.class));
		// A data class with no engine gives null rather than an exception.
		assertNull(registrar.getRenderingEngine(LayerData.class));
	}
}
